/*
 * Sealed hierarchy of player events; Close is a stateless singleton event with no payload.
 */
package by.a1.androidTv.newscreens.player.state

sealed class PlayerEvent {
    data object Close : PlayerEvent()
}

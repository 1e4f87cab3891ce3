/*
 * Models the cast lifecycle: no session, a connected session, or a session that is casting from a
 * saved position.
 */
package by.a1.smartphone.screens.playerNew.domain

sealed class CastState {
    object Disconnected : CastState()
    data class Connected(val sessionId: String, val deviceName: String?) : CastState()
    data class Casting(val sessionId: String, val deviceName: String?, val savedPosition: Long = 0L) : CastState()
}

/*
 * Pairs a button label with the callback run when it is clicked.
 */
package by.a1.androidTv.newscreens.player.components

data class PlayerActionButton(
    val text: String,
    val onClick: () -> Unit,
)

/*
 * Player error display data: a title, an optional message and a retry flag.
 */
package by.a1.androidTv.newscreens.player.state

data class PlayerErrorUi(
    val title: String,
    val message: String?,
    val canRetry: Boolean,
)

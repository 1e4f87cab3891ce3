/*
 * One player button: icon resource id, title, type, and an enabled flag defaulting to true.
 */
package by.a1.androidTv.newscreens.player.state

import androidx.compose.runtime.Immutable

@Immutable
data class PlayerButtonsItem(
    val imgResId: Int,
    val title: String,
    val type: PlayerButtonType,
    val isEnabled: Boolean = true,
)

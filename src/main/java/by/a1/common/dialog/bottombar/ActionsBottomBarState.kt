/*
 * Immutable state for the actions bottom bar; each Action's diff id is its text, so two actions
 * with the same label share an id.
 */
package by.a1.common.dialog.bottombar

import androidx.annotation.DrawableRes
import com.talnemex.difflist.WithId

data class ActionsBottomBarState(
    val actions: List<Action>
) {
    data class Action(
        @DrawableRes val iconRes: Int?,
        val text: String,
        val onClick: () -> Unit
    ) : WithId {
        override val id: String = text
    }
}

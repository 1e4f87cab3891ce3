/*
 * Holds a bottom bar's tappable options; each option's text also serves as its list id.
 */
package by.a1.smartphone.features.player.items

import com.talnemex.difflist.WithId

class ChoiceBottomBarState(val options: List<Option>) {
    data class Option(val iconRes: Int?, val text: String, val onClick: () -> Unit) :
        WithId {
        override val id: String = text
    }
}

/*
 * Special keyboard keys, each carrying an icon resource or a text label plus a span that defaults
 * to 2.
 */
package by.a1.androidTv.screens.search.keyboard

import by.a1.androidTv.R

sealed class KeyboardAction(
    val iconId: Int? = null,
    val text: String? = null,
    val span: Int = 2
) {
    data object VoiceSearch : KeyboardAction(R.drawable.ic_micro, span = 1)

    /**
     * BlankSpace alone uses a span of 0.
     */
    data object BlankSpace : KeyboardAction(R.drawable.ic_blanckspace, span = 0)

    data object Backspace : KeyboardAction(R.drawable.ic_backspace)

    data object Search : KeyboardAction(R.drawable.ic_search, span = 1)

    /**
     * Layout-switch keys take their label from KeyboardTypes, so EN shows ENG.
     */
    data object Numeric : KeyboardAction(text = KeyboardTypes.NUMERIC.key)

    data object EN : KeyboardAction(text = KeyboardTypes.EN.key)
    data object RU : KeyboardAction(text = KeyboardTypes.RU.key)
}

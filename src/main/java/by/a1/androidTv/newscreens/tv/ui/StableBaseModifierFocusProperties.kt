package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.ui.focus.FocusProperties

// Sets whether the list item can take focus.
internal class StableBaseModifierFocusProperties(
    private val canFocus: Boolean,
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        // The value is fixed at construction, so changing it needs a new instance.
        focusProperties.canFocus = canFocus
    }
}

/*
 * Function object that attaches its FocusRequester to the modifier passed in, so a later focus
 * request on that requester lands on this element.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

internal class PopUpNotificationDialogFocusFirst(
    private val requester: FocusRequester,
) : (Modifier) -> Modifier {

    override fun invoke(modifier: Modifier): Modifier {
        return modifier.focusRequester(requester)
    }
}

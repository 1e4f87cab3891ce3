/*
 * Appends Dimens.dimen16dp bottom padding to the caller's modifier, which spaces the element from
 * whatever sits below it.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.common.composable.Dimens

internal object ProductPaddingModifier {
    @Composable
    operator fun invoke(modifier: Modifier) = modifier
        .padding(bottom = Dimens.dimen16dp)
}

/*
 * Appends Dimens.dimen16dp top padding to the caller's modifier, which puts space above a section
 * title element.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.common.composable.Dimens

internal object SectionTitlePaddingModifier {
    @Composable
    operator fun invoke(modifier: Modifier) = modifier
        .padding(top = Dimens.dimen16dp)
}

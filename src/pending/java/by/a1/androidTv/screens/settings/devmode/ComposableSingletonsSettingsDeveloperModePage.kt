package by.a1.androidTv.screens.settings.devmode

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.SectionTitle

/**
 * Holds one shared instance of the title item lambda; the title string is resolved from resources
 * when it composes.
 */
internal object `ComposableSingletons$SettingsDeveloperModePageKt` {
    // Section title item shown at the top of the developer mode page
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(R.string.dev_mode_screen_title))
    }
}

/*
 * Provides composable section headers for the developer mode settings list, one from a string
 * resource and one with a fixed label.
 */
package by.a1.androidTv.newscreens.settings.devmode

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle

// Section title items of the developer mode list
object ComposableSingletonsSettingsDeveloperModePageKt {
    val titleLambda: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(text = stringResource(R.string.developer_mode_section_title))
    }
    /**
     * Uses a literal label instead of a string resource.
     */
    val androidConfigLambda: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(text = "Android config")
    }
}

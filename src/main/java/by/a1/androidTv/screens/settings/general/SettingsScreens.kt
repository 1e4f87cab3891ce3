/*
 * Lists the settings sections, each with a navigation route string and a localized title that is
 * read during composition.
 */
package by.a1.androidTv.screens.settings.general

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import by.a1.androidTv.R

enum class SettingsScreens(val route: String) {
    FEEDBACK("feedback"),
    DOCUMENTS("documents"),
    OTHER("other"),
    ABOUT_APP("about_app"),
    DEV_MODE("dev_mode");

    val screenName: String
        /**
         * Can be read only from composable code. The exhaustive when means any new constant must
         * be given a title resource.
         */
        @Composable get() = stringResource(
            when (this) {
                FEEDBACK -> R.string.settings_feedback
                DOCUMENTS -> R.string.settings_documents
                OTHER -> R.string.settings_other
                ABOUT_APP -> R.string.settings_about_app
                DEV_MODE -> R.string.dev_mode_screen_title
            }
        )
}

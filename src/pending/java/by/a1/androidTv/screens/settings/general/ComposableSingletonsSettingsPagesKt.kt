/*
 * Keeps shared composable lambdas, each showing one settings page. Each is typed as navigation
 * destination content: it runs in an animated scope and receives the back-stack entry.
 */
package by.a1.androidTv.screens.settings.general

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import by.a1.androidTv.screens.settings.aboutapplication.SettingsPageAboutApplication
import by.a1.androidTv.screens.settings.documents.SettingsPageDocuments
import by.a1.androidTv.screens.settings.feedback.SettingsPageFeedback

/**
 * Composable destinations of the settings navigation graph.
 */
object ComposableSingletonsSettingsPagesKt {
    /**
     * The back-stack entry is not read, so the page gets no navigation arguments.
     */
    internal val lambda_1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsPageFeedback()
    }

    internal val lambda_2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsPageDocuments()
    }

    internal val lambda_3: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsPageAboutApplication()
    }
}

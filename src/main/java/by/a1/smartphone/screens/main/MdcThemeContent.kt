/*
 * Wraps the player content in MdcTheme, so the composables inside read the Material Components
 * theme as Compose theming.
 */
package by.a1.smartphone.screens.main

import androidx.compose.runtime.Composable
import com.google.android.material.composethemeadapter.MdcTheme
import kotlinx.coroutines.flow.Flow

@Composable
fun MdcThemeContent(
    activity: MainActivity,
    bottomOffsetFlow: Flow<Int>,
) {
    MdcTheme {
        CompositionLocalContent(
            activity = activity,
            bottomOffsetFlow = bottomOffsetFlow,
        )
    }
}

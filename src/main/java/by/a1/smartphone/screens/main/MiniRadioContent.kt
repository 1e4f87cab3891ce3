/*
 * Provides the activity through LocalActivity and renders the mini radio bar inside it, passing
 * the tablet flag on unchanged.
 */
package by.a1.smartphone.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import by.a1.smartphone.screens.playerNew.components.LocalActivity

@Composable
fun MiniRadioContent(
    activity: MainActivity,
    isTabletDevice: Boolean,
) {
    CompositionLocalProvider(LocalActivity provides activity) {
        MiniRadioBarContent(
            activity = activity,
            isTabletDevice = isTabletDevice,
        )
    }
}

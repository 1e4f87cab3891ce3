/*
 * Treats the device as a tablet when its smallest screen width is at least 600 dp, so rotating the
 * device never changes the answer.
 */
package by.a1.smartphone.composable.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

private const val TABLET_MIN_WIDTH_DP = 600

@Composable
fun isTablet(): Boolean {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.smallestScreenWidthDp
    return screenWidth >= TABLET_MIN_WIDTH_DP
}

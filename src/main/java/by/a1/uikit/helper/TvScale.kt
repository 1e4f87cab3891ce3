package by.a1.uikit.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A size of the TV screens scaled by the user's interface scale: with scale 1.25, 24.dp gives 30.dp.
 */
@Composable
fun scale(dp: Dp): Dp = dp * LocalDensityScale.current

@Composable
@JvmName("scaleDp")
fun Dp.scale(): Dp = scale(this)

/**
 * A dp count, such as NewDimens.dp24, as a scaled Dp.
 */
@Composable
@JvmName("scaleDpCount")
fun Float.scale(): Dp = scale(this.dp)

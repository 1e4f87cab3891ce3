package by.a1.uikit.helper

import androidx.compose.ui.unit.dp

object NewDimens {
    /**
     * Read once, on first access to NewDimens. A later applyTargetDensity call does not update it.
     */
    val baseDensity: Float = TvDensityConverter.scaleFactor

    /**
     * Dp.value returns the raw number, so these are plain unscaled dp counts; dp24 is 24f.
     */
    val dp0: Float = 0.dp.value

    val dp1: Float = 1.dp.value

    val dp2: Float = 2.dp.value

    val dp3: Float = 3.dp.value

    val dp4: Float = 4.dp.value

    val dp6: Float = 6.dp.value

    val dp8: Float = 8.dp.value

    val dp12: Float = 12.dp.value

    val dp16: Float = 16.dp.value

    val dp20: Float = 20.dp.value

    val dp24: Float = 24.dp.value

    val dp28: Float = 28.dp.value

    val dp32: Float = 32.dp.value

    val dp36: Float = 36.dp.value

    val dp38: Float = 38.dp.value

    val dp40: Float = 40.dp.value

    val dp44: Float = 44.dp.value

    val dp48: Float = 48.dp.value

    val dp52: Float = 52.dp.value

    val dp56: Float = 56.dp.value

    val dp60: Float = 60.dp.value

    val dp64: Float = 64.dp.value

    val dp68: Float = 68.dp.value

    val dp72: Float = 72.dp.value

    val dp76: Float = 76.dp.value

    val dp80: Float = 80.dp.value

    val dp90: Float = 90.dp.value

    val dp96: Float = 96.dp.value

    val dp120: Float = 120.dp.value

    val dp160: Float = 160.dp.value

    val dp180: Float = 180.dp.value

    val dp200: Float = 200.dp.value

    val dp240: Float = 240.dp.value

    val dp350: Float = 350.dp.value

    /**
     * The aliases hold the same numbers, so dp24Alias equals dp24.
     */
    val dp24Alias = dp24
    val dp28Alias = dp28
    val dp48Alias = dp48
}

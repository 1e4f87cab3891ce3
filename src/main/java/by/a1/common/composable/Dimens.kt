/*
 * Shared Compose sizes live in one object: named layout dimensions for particular screens and
 * widgets, a long run of generic dp constants named by their value, a scale ratio and one text
 * style. Each value is fixed when the object is first used, and composables read it directly.
 * Nothing in the object changes at runtime.
 */
package by.a1.common.composable

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Dimens {
    val aboutServiceTextStartPadding = 28.dp
    val qrCodeSize = 90.dp
    val aboutServiceHeaderShadowHeight = 60.dp
    val aboutServiceHeaderHeight = 140.dp
    val defaultChipButtonHeight = 36.dp
    val defaultButtonWidth = 150.dp
    val defaultChipWidth = 120.dp
    val defaultBorderStrokeWidth = 1.dp
    val loginPasswordTextWidth = 100.dp
    val aboutUsLogoWidth = 70.dp
    /**
     * This value is an upper bound on the header content's width, not a fixed width.
     */
    val aboutSystemCustomHeaderContentMaxWidth = 500.dp
    val defaultBorderRadius = 5.dp
    val soundWaveHeight = 100.dp
    /**
     * The name of each generic constant states its dp value, so changing a value also means
     * renaming the constant.
     */
    val dimen1dp = 1.dp
    val dimen2dp = 2.dp
    val dimen3dp = 3.dp
    val dimen4dp = 4.dp
    val dimen5dp = 5.dp
    val dimen6dp = 6.dp
    val dimen8dp = 8.dp
    val dimen10dp = 10.dp
    val dimen12dp = 12.dp
    val dimen16dp = 16.dp
    val dimen18dp = 18.dp
    val dimen20dp = 20.dp
    val dimen24dp = 24.dp
    val dimen28dp = 28.dp
    val dimen30dp = 30.dp
    val dimen32dp = 32.dp
    val dimen36dp = 36.dp
    val dimen40dp = 40.dp
    val dimen50dp = 50.dp
    val dimen60dp = 60.dp
    val dimen80dp = 80.dp
    val dimen150dp = 150.dp
    val dimen170dp = 170.dp
    val dimen200dp = 200.dp
    val dimen300dp = 300.dp
    val dimen400dp = 400.dp
    val dimen420dp = 420.dp
    val dimen0dp = 0.dp
    val dimen9dp = 9.dp
    val dimen14dp = 14.dp
    val dimen48dp = 48.dp
    val dimen52dp = 52.dp
    val dimen70dp = 70.dp
    val dimen85dp = 85.dp
    val dimen90dp = 90.dp
    val dimen100dp = 100.dp
    val dimen120dp = 120.dp
    val dimen190dp = 190.dp
    val dimen210dp = 210.dp
    val dimen220dp = 220.dp
    val dimen240dp = 240.dp
    val dimen250dp = 250.dp
    val dimen310dp = 310.dp
    val dimen350dp = 350.dp
    val dimen600dp = 600.dp
    /** Divisor of the older TV screens' sizes; a plain factor like NewDimens.textScale. */
    val ratio = 1f
    /**
     * Only the size (16sp) and weight are set; color, font family and line height stay
     * unspecified, so they come from whatever style this is merged with.
     */
    val titleSemibold16 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}

/*
 * Holds the fixed sizes of the TV UI in two forms. The dpN values are plain Float dp counts for
 * callers that scale or convert them themselves, and the named values are ready Compose Dp values
 * and shapes. Only baseDensity depends on the screen; it copies TvDensityConverter.scaleFactor
 * once, when the object is first touched. Many names share one value, so changing a size means
 * changing each name that should follow it.
 */
package by.a1.uikit.helper

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object NewDimens {
    /**
     * Read only on the first access to NewDimens. If applyTargetDensity runs later, this keeps the
     * old factor (1f by default) while TvDensityConverter.scaleFactor moves on.
     */
    val baseDensity: Float = TvDensityConverter.scaleFactor

    /**
     * .dp.value hands the number back as a Float, so dp0 is 0f and dp16 is 16f. These carry no
     * density and fit the Float inputs of scale and decreaseScale.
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
     * Each alias copies its source Float at init and, being a val, always equals it.
     */
    val dp24Alias = dp24
    val dp28Alias = dp28
    val dp48Alias = dp48

    /**
     * Named sizes of the TV screens, in dp; textScale and scaleFactor are plain factors, and the
     * input sizes are dp counts that their callers turn into Dp.
     */
    val spacingSmall = 8.dp
    /**
     * These values are fixed Dp and are applied unscaled. Their pixel size follows whatever
     * density the Context in use reports.
     */
    val chipHeight = 36.dp
    val spacingMedium = 16.dp
    /**
     * zero and base are both 0.dp.
     */
    val zero = 0.dp
    val itemSpacing = 16.dp
    val buttonHeight = 40.dp
    /**
     * screenHorizontalPadding, screenPaddingHorizontal and pageHorizontalPadding are all 48.dp,
     * and their vertical counterparts are all 28.dp. Each must be edited on its own.
     */
    val screenHorizontalPadding = 48.dp
    val cornerRadius = 8.dp
    val contentPadding = 16.dp
    val spacingLarge = 24.dp
    /**
     * Seven names hold 8.dp: spacingSmall, smallSpacing, spacingS, smallPadding, paddingSmall,
     * _8dp and Margin8. Changing one leaves the rest as they are.
     */
    val smallSpacing = 8.dp
    val paddingMedium = 16.dp
    val sectionSpacing = 16.dp
    val paddingLarge = 24.dp
    val switchWidth = 40.dp
    val switchHeight = 24.dp
    val spacing = 16.dp
    val screenPaddingVertical = 28.dp
    val screenPaddingHorizontal = 48.dp
    /**
     * strokeWidth is 1dp. borderWidth, strokeWidthLarge and checkBoxBorderWidth are 2dp.
     */
    val strokeWidth = 1.dp
    val spacingXs = 4.dp
    val shimmerCornerRadius = 8.dp
    val horizontalPadding = 16.dp
    val buttonHorizontalPadding = 16.dp
    val borderWidth = 2.dp
    val verticalPadding = 16.dp
    val spacingXl = 32.dp
    val shimmerHeight = 20.dp
    val rowTopPadding = 16.dp
    val menuItemSpacing = 12.dp
    val containerPadding = 16.dp
    val buttonWidth = 200.dp
    val base = 0.dp
    val titleTopPadding = 16.dp
    val switchThumbSize = 18.dp
    val spacingS = 8.dp
    val smallPadding = 8.dp
    val seasonChipWidth = 120.dp
    val screenVerticalPadding = 28.dp
    val paddingSmall = 8.dp
    val padding = 16.dp
    val menuPadding = 12.dp
    val mediumRadius = 12.dp
    val itemHeight = 48.dp
    val iconSize = 24.dp
    val headerSpacing = 16.dp
    val gridSpacing = 16.dp
    val dialogContentWidth = 400.dp
    val contentTopPadding = 16.dp
    val cardInfoHeight = 56.dp
    val buttonCornerRadius = 8.dp
    val blockHorizontalPadding = 16.dp
    val textScale = 1f
    val spacingXxs = 2.dp
    val spacingM = 12.dp
    val shimmerSize = 48.dp
    val searchBoxHeight = 44.dp
    val pinIndicatorSpacing = 16.dp
    val paneGap = 16.dp
    val paddingExtraLarge = 32.dp
    val middleBannerPadding = 16.dp
    val menuStartPadding = 12.dp
    val menuItemHeight = 40.dp
    val menuEndPadding = 12.dp
    val listPadding = 16.dp
    val keyboardKeySize = 36.dp
    /**
     * Key size and key height are both 36dp, so a key built from them is square.
     */
    val keyboardKeyHeight = 36.dp
    val keyboardGridSpacing = 16.dp
    val itemGap = 16.dp
    val imageBottomPadding = 16.dp
    val horizontalGridContentPadding = 16.dp
    val filterColumnWidth = 220.dp
    val dialogImageHeight = 160.dp
    val cardHeight = 140.dp
    val buttonTopPadding = 16.dp
    val buttonMinWidth = 120.dp
    val blockTopPadding = 24.dp
    val blockBottomPadding = 8.dp
    val badgeSize = 20.dp
    val verticalCardInfoHeight = 64.dp
    val tvListPadding = 16.dp
    val titleSpacing = 16.dp
    val titleHeight = 28.dp
    val titleBottomPadding = 16.dp
    /**
     * switchThumbSize 18 plus 3 on each side, 18 + 2 × 3, equals switchHeight 24.
     */
    val switchThumbPadding = 3.dp
    val suggestionShimmerWidth = 160.dp
    val suggestionRowHeight = 36.dp
    val strokeWidthLarge = 2.dp
    val spacingL = 20.dp
    val space = 16.dp
    val smallButtonHeight = 32.dp
    val shimmerRadius = 8.dp
    val shimmerPadding = 16.dp
    val shimmerGap = 16.dp
    val sectionTopPadding = 16.dp
    val screenTopPadding = 28.dp
    /**
     * This is a fixed 1f and is unrelated to TvDensityConverter.scaleFactor, which only
     * baseDensity reads.
     */
    val scaleFactor = 1f
    /**
     * This is a Shape, not a Dp: every corner is rounded by 8dp, the same as border8. One shared
     * instance serves every caller.
     */
    val regularShape = RoundedCornerShape(8.dp)
    val ratingSpacing = 16.dp
    val ratingMinWidth = 40.dp
    val ratingMinHeight = 20.dp
    val ratingIconWidth = 16.dp
    val ratingIconHeight = 16.dp
    val ratingHorizontalPadding = 16.dp
    val promoImageSize = 160.dp
    val progressVerticalPadding = 16.dp
    val progressMarkerWidth = 2.dp
    val progressLineStartPadding = 16.dp
    val progressLineHeight = 4.dp
    val profileTitleExtraWidth = 40.dp
    val profileImageSize = 80.dp
    val previewImageWidth = 240.dp
    val posterWidth = 160.dp
    /**
     * posterWidth to posterHeight is 160 to 240, a 2:3 portrait ratio; both must change together
     * to keep it.
     */
    val posterHeight = 240.dp
    val playerHorizontalPadding = 16.dp
    val playerButtonSize = 48.dp
    val playIconSize = 24.dp
    val playButtonSize = 48.dp
    val placeholderWidth = 160.dp
    /**
     * placeholderWidth by placeholderHeight, 160 by 90, is a 16:9 frame.
     */
    val placeholderHeight = 90.dp
    val pinFieldHeight = 48.dp
    val pageVerticalPadding = 28.dp
    val pageHorizontalPadding = 48.dp
    val optionSpacing = 16.dp
    val lottieIndicatorSize = 24.dp
    val loaderSize = 48.dp
    val largeImageSize = 120.dp
    val keyboardVerticalPadding = 16.dp
    val keyboardRowSpacing = 16.dp
    val keyboardPadding = 16.dp
    val keyboardKeySpacing = 16.dp
    val keyboardItemWidth = 36.dp
    val keyboardItemHeight = 36.dp
    val keyboardButtonPadding = 16.dp
    val keyboardButtonHeight = 36.dp
    val itemsSpacing = 16.dp
    val itemSpacingExpanded = 16.dp
    val itemSpacingCollapsed = 16.dp
    val inputVerticalPadding = 8
    val inputHeight = 48.dp
    val inputExtraWidth = 48.dp
    val inputErrorTopPadding = 4
    val inputBoxHeight = 48
    val imageSizeExtra = 16.dp
    val iconContainerSize = 40.dp
    val headerVerticalPadding = 16.dp
    val headerPlaceholderHeight = 24.dp
    val gridVerticalPadding = 16.dp
    val gridHorizontalPadding = 16.dp
    val fullScreenPadding = 28.dp
    val filterOptionsHeight = 240.dp
    val filterHeaderHeight = 48.dp
    val errorTopPadding = 16.dp
    val emptyIconSize = 64.dp
    val emptyBoxPadding = 16.dp
    /**
     * dp42 is a Float, 42f, like the dpN values, while dp14 below is already a Dp. dp42 needs .dp
     * before it can be used as a size, and dp14 must not get it.
     */
    val dp42 = 42.dp.value
    val dp14 = 14.dp
    val dialogWidth = 480.dp
    val dialogTitleSpacing = 16.dp
    val dialogTextPadding = 16.dp
    val dialogIconSize = 48.dp
    val dialogContentPadding = 16.dp
    val descriptionExtraHeight = 8.dp
    val defaultCardWidth = 220.dp
    val contentVerticalPadding = 16.dp
    val contentTopOffset = 16.dp
    val contentSpacing = 16.dp
    val chipSpacing = 16.dp
    val chipSize = 36.dp
    val chipIconSize = 20.dp
    val chipHorizontalPadding = 16.dp
    val checkIconPadding = 16.dp
    val checkBoxSize = 20.dp
    val checkBoxBorderWidth = 2.dp
    val cardTitleHorizontalPadding = 16.dp
    val cardSpacing = 16.dp
    val cardInfoHeightCompact = 40.dp
    val cardDimension = 140.dp
    val buttonsSpacing = 16.dp
    val buttonBaseHeight = 40.dp
    val bottomPadding = 16.dp
    /**
     * This is the same 8dp rounded shape as regularShape, held in a separate instance.
     */
    val border8 = RoundedCornerShape(8.dp)
    val blockSpacing = 16.dp
    val bannerRowExtraHeight = 24.dp
    val actorHeaderSpacing = 16.dp
    val actorHeaderBottomPadding = 16.dp
    val _8dp = 8.dp
    val Margin8 = 8.dp
    val Margin12 = 12.dp
    val Icon20 = 20.dp
    val cornerSmall = 4.dp
    val cornerMedium = 8.dp
    /**
     * This is a Dp, not a TextUnit, so it cannot be passed directly as a fontSize.
     */
    val textSize = 24.dp
    val settingsMarginBlock = 16.dp
    val settingsItemSpacing = 8.dp
    val sectionTitleHeight = 28.dp
    /**
     * mainWidth is exactly twice mainRowWidth: 560 against 280.
     */
    val mainWidth = 560.dp
    val mainRowWidth = 280.dp
}

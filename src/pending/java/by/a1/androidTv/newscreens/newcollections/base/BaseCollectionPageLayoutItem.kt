/*
 * Renders an empty full-width grid item whose custom layout has a fixed height and positions its
 * content vertically inside it. A remembered measure lambda, built from the constructor values and
 * the scaled width, calls the private measure function on each pass.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.helper.getDefaultCardHeight
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.uikit.helper.scale
import kotlin.math.max

internal class BaseCollectionPageLayoutItem(
    private val width: Dp,
    private val density: Density,
    private val gap: Dp,
    private val pageState: BaseCollectionPageState,
    private val padding: Dp,
    private val height: Int,
) {
    // Centers the section vertically, shifted up by four gaps and, when banners are shown, by the card offset.
    private fun measureCollectionLayout(
        density: Density,
        state: BaseCollectionPageState,
        scaledWidth: Float,
        padding: Float,
        height: Int,
        gap: Float,
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        // The gap is treated as dp and rounded to pixels once before multiplying. For example, a
        // gap of 8 at density 2 gives 16 px, times 4 is 64 px.
        val yItemsShift = density.roundToPx(gap.dp) * 4
        val cardsHeightPadding = if (state.middleBanners.isNotEmpty() || state.bigBanners.isNotEmpty()) {
            // Card height minus scaled width minus padding, each rounded to pixels separately.
            // This applies only when either banner list is non-empty.
            scope.roundToPx(getDefaultCardHeight()) - scope.roundToPx(scaledWidth.dp) - scope.roundToPx(padding.dp)
        } else {
            0
        }
        // Example: height 1000, content 400, shift 64 and card offset 100 give 300 - 64 - 100 =
        // 136.
        val y = (height - placeable.height) / 2 - yItemsShift - cardsHeightPadding
        return scope.layout(constraints.maxWidth, height) {
            // A negative y is clamped to 0, so content that would be pushed above the item is
            // pinned to its top.
            placeable.placeRelative(0, max(y, 0))
        }
    }

    @Composable
    fun LazyGridItemScope.renderFullWidthLayout() {
        val activeWidth = width.scale()
        // The keys include the scaled width, so a change in scaling rebuilds the lambda. Dp values
        // are unwrapped to floats here and re-wrapped with .dp inside the measure function.
        val layoutMeasurePolicy: MeasureScope.(Measurable, Constraints) -> MeasureResult =
            remember(
                density,
                gap,
                pageState,
                activeWidth,
                padding,
                height,
            ) {
                {
                    measurable: Measurable,
                    constraints: Constraints,
                    ->
                    measureCollectionLayout(
                        density = density,
                        state = pageState,
                        scaledWidth = activeWidth.value,
                        padding = padding.value,
                        height = height,
                        gap = gap.value,
                        scope = this,
                        measurable = measurable,
                        constraints = constraints,
                    )
                }
            }

        recomposeEmptySection(
            modifier = Modifier.layout(layoutMeasurePolicy),
        )
    }
}

/*
 * Draws a shimmering placeholder of three stacked boxes: a narrow bar, a tall block and a shorter
 * full-width bar, each with the same rounded corners. The column fills all the space it is given.
 */
package by.a1.androidTv.newscreens.personalaccount.technicalinformation.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

@Composable
fun TechnicalInformationScreenShimmer() {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Bar at 40% of the width, 16 units high, padded below to keep it apart from the block.
        ShimmerBox(
            modifier =
                Modifier
                    .fillMaxWidth(0.4f)
                    .padding(bottom = NewDimens.dp16.dp),
            cornerRadius = NewDimens.dp8.dp,
            height = NewDimens.dp16.dp,
        )

        // Widest and tallest box, with a smaller gap below it than the first bar.
        ShimmerBox(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = NewDimens.dp8.dp),
            height = NewDimens.dp180.dp,
            cornerRadius = NewDimens.dp8.dp,
        )

        // No padding, so this bar ends the column.
        ShimmerBox(
            modifier = Modifier.fillMaxWidth(),
            height = NewDimens.dp36.dp,
            cornerRadius = NewDimens.dp8.dp,
        )
    }
}

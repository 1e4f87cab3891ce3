/*
 * Draws a middle banner as a transparent, flat card with fixed wide proportions, inset like the
 * rest of the page. The card gains a border only while focused. Inside, a BoxWithConstraints hosts
 * MiddleBannerBoxContent, which gets the banner data plus a remembered load-failure flag it can
 * read and set.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import by.a1.common.composable.Dimens
import by.a1.common.content.banners.items.MiddleBannerItem
import by.a1.common.widgets.CardM3

/**
 * Width-to-height ratio, e.g. a card 915 dp wide is drawn 200 dp tall.
 */
private const val middleBannerAspectRation = 4.575f

@Composable
fun MiddleBannerItem.MiddleBanner(
    isFocused: Boolean
) {
    // Padding is applied before aspectRatio, so the ratio governs the area left inside the insets.
    // The 2 dp primary-colored border exists only while isFocused is true.
    CardM3(
        modifier = Modifier
            .padding(
                start = pageHorizontalPadding,
                top = Dimens.dimen40dp,
                end = pageHorizontalPadding,
                bottom = Dimens.dimen40dp,
            )
            .aspectRatio(middleBannerAspectRation)
            .fillMaxWidth(),
        shape = RoundedCornerShape(2),
        backgroundColor = Color.Transparent,
        border = if (isFocused) BorderStroke(2.dp, MaterialTheme.colors.primary) else null,
        elevation = 0.dp,
    ) {
        // Remembered so a failed load stays recorded across recompositions. Nothing here sets it
        // back to false, and the child reads it through a lambda.
        var isLoadFailed by remember { mutableStateOf(false) }
        BoxWithConstraints {
            MiddleBannerBoxContent(
                data = this@MiddleBanner,
                isLoadFailed = { isLoadFailed },
                onLoadFailed = { isLoadFailed = true },
            )
        }
    }

}

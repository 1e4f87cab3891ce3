package by.a1.androidTv.newscreens.personalaccount.statistics.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

@Composable
fun LazyItemScope.StatisticsItemShimmer() {
    // Loading placeholder for one statistics item: a 90dp-wide column holding a 90dp-tall box
    // above a 16dp text line, spaced by 12dp.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12),
        modifier = Modifier.width(NewDimens.dp90),
    ) {
        ShimmerBox(
            modifier = Modifier
                .height(NewDimens.dp90),
            height = NewDimens.cornerRadius,
            shape = NewDimens.cornerRadius,
        )

        ShimmerBox(
            modifier = Modifier
                .fillMaxWidth(),
            shape = NewDimens.border8,
            height = NewDimens.dp16,
        )
    }
}

@Composable
fun LazyItemScope.PosterItemShimmer() {
    ShimmerBox(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(0.666666666666667f),
        height = NewDimens.dp16,
        shape = NewDimens.cornerRadius,
    )
}

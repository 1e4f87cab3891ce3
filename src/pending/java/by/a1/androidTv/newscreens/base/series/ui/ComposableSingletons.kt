package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

// Placeholder item shown in the series row while content is loading.
internal val seriesItemPlaceholder: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    ShimmerBox(
        modifier = Modifier
            .width(NewDimens.dp240)
            .aspectRatio(16f / 9f),
        cornerRadius = NewDimens.cornerRadius,
        originalShape = NewDimens.regularShape,
    )
}

/*
 * Shows a loading placeholder of grey shimmer shapes in a full-size box. The composable sets the
 * list's vertical padding and item spacing. The extension then adds the items in order: a short
 * bar, two identical tall-and-short pairs, and a final bar-and-tall group.
 */
package by.a1.androidTv.newscreens.personalaccount.security.general.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale

@Composable
fun SecurityScreenShimmer() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Computed once and passed to every ShimmerBox, so all placeholders share the same end
        // inset.
        val endPadding = NewDimens.dp8.dp
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = NewDimens.dp28Alias.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp32.dp),
        ) {
            // Being a LazyListScope extension, this can only be called inside a lazy list's
            // content lambda.
            buildShimmerList(endPadding)
        }
    }
}

private fun LazyListScope.buildShimmerList(endPadding: Dp) {
    item {
        // fillMaxWidth(0.6f) limits this bar to 60% of the row width.
        ShimmerBox(
            Modifier
                .fillMaxWidth(0.6f)
                .padding(bottom = NewDimens.dp8.scale()),
            height = NewDimens.dp20.dp,
            endPadding = endPadding,
        )
    }
    // The item index is ignored, so both repeats are identical.
    items(2) {
        Column(
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ShimmerBox(Modifier.fillMaxWidth(), height = NewDimens.dp120.dp, endPadding = endPadding)
            ShimmerBox(Modifier.fillMaxWidth(), height = NewDimens.dp36.dp, endPadding = endPadding)
        }
    }
    // Like the first item, the bar is 60% wide, but here the gap is set by the column's scaled
    // spacing rather than bottom padding.
    item {
        Column(
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.scale()),
            horizontalAlignment = Alignment.Start,
        ) {
            ShimmerBox(
                Modifier.fillMaxWidth(0.6f),
                height = NewDimens.dp20.dp,
                endPadding = endPadding,
            )
            ShimmerBox(Modifier.fillMaxWidth(), height = NewDimens.dp120.dp, endPadding = endPadding)
        }
    }
}

/*
 * Draws a loading placeholder for the other-settings page as a lazy column of five groups, each a
 * short title bar above a full-width block. The column has fixed vertical padding and fixed gaps
 * between groups, and the caller sets the gap inside each group through spacing.
 */
package by.a1.androidTv.newscreens.settings.other.general.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

@Composable
internal fun SettingsPageOtherShimmer(
    spacing: Dp,
) {
    // height is used only as the title bar's corner radius, so that bar is rounded like the block
    // below it.
    val height: Dp = NewDimens.dp8.dp

    LazyColumn(modifier = Modifier.fillMaxSize(),contentPadding = PaddingValues(vertical = NewDimens.dp28.dp),
               verticalArrangement = Arrangement.spacedBy(NewDimens.dp32.dp)
    ) {
        items(count = 5,) {
            Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
                // fillMaxWidth(0.35f) makes the title bar 35% of the available width.
                ShimmerBox(modifier = Modifier.fillMaxWidth(0.35f),height = NewDimens.dp20.dp,
                           cornerRadius = height,)
                ShimmerBox(modifier = Modifier.fillMaxWidth(),height = NewDimens.dp60.dp,
                           cornerRadius = NewDimens.dp8.dp,)
            }
        }
    }
}

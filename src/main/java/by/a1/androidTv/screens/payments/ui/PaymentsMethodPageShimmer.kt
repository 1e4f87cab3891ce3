/*
 * Lays out a fixed skeleton of ShimmerBox shapes in one padded column. The shapes come in a set
 * top-to-bottom order: two short bars, a row of two fixed-width cards, a wide block, a fixed-width
 * box, a short bar and a row of three equal tiles. Every box gets its width from its modifier and
 * its height and corner radius from NewDimens values.
 */
package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.uikit.helper.NewDimens

@Composable
fun PaymentsMethodPageShimmer() {
    // The outer padding is 48dp on each side and 28dp top and bottom, and 20dp separates every
    // child.
    Column(
        modifier =
            Modifier
                .padding(horizontal = NewDimens.dp48.dp, vertical = NewDimens.dp28.dp),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp20.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Fractional widths are shares of the width the column offers after its 48dp side padding:
        // a 960dp-wide column leaves 864dp, so 0.4f is about 346dp.
        ShimmerBox(
            modifier = Modifier.fillMaxWidth(0.4f),
            height = NewDimens.dp20.dp,
            cornerRadius = NewDimens.dp8.dp,
        )
        ShimmerBox(
            modifier = Modifier.fillMaxWidth(0.6f),
            height = NewDimens.dp40.dp,
            cornerRadius = NewDimens.dp8.dp,
        )

        // This row's own 8dp vertical padding adds to the column's 20dp spacing above and below
        // the two cards.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = NewDimens.dp8.dp),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(2) {
                ShimmerBox(
                    modifier = Modifier.width(NewDimens.dp120.dp),
                    height = NewDimens.cardHeight,
                    cornerRadius = NewDimens.dp16.dp,
                )
            }
        }

        ShimmerBox(
            modifier = Modifier.fillMaxWidth(0.75f),
            height = NewDimens.dp72.dp,
            cornerRadius = NewDimens.dp8.dp,
        )
        ShimmerBox(
            modifier = Modifier.width(NewDimens.dp160.dp).padding(bottom = NewDimens.dp16.dp),
            height = NewDimens.cardHeight,
            cornerRadius = NewDimens.dp8.dp,
        )
        ShimmerBox(
            modifier = Modifier.fillMaxWidth(0.38f),
            height = NewDimens.dp20.dp,
            cornerRadius = NewDimens.dp8.dp,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
        ) {
            repeat(3) {
                // weight(1f) on each of the three tiles splits the row's width equally after the
                // two 12dp gaps, so an 864dp row gives 280dp per tile.
                ShimmerBox(
                    modifier = Modifier.weight(1f).height(NewDimens.dp120.dp),
                    height = NewDimens.dp120.dp,
                    cornerRadius = NewDimens.dp20.dp,
                )
            }
        }
    }
}

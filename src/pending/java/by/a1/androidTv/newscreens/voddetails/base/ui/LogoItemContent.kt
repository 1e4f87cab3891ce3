/*
 * Draws the content's logo, using the name from uiState, as one grid item. The logo is centred in
 * a box that spans part of the item's width and leaves one spacing unit below it.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Encapsulates the logic for rendering the logo content item in a LazyVerticalGrid.
 *
 */
private class LogoItemContent(
    private val spacing: Dp,
    private val uiState: State<VodDetailsUiState>
) {
    @Composable
    fun LazyGridItemScope.renderLogo() {
        Box(
            modifier = Modifier
                .fillMaxWidth(0.35f)
                .padding(bottom = spacing),
            contentAlignment = Alignment.Center
        ) {
            // This fillMaxWidth(0.35f) is measured against the box, which already takes 35% of the
            // item. On a 1000 px item the box is 350 px wide and the logo about 122 px.
            VodLogo(
                modifier = Modifier.fillMaxWidth(0.35f),
                logoUrl = uiState.value.contentDetails.contentLogoUrl,
                name = uiState.value.contentDetails.name
            )
        }
    }
}

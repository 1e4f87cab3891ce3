/*
 * Shows the first item of the middle banner list as a focusable banner, or a blank placeholder
 * when the list is null or empty.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import by.a1.common.content.banners.items.MiddleBannersList

@Suppress("FunctionName")
internal class SingleCollectionBannerContent(
        private val middleBanner: MiddleBannersList?,
        private val isFocusedItem: Boolean,
        private val isBannerSelected: Boolean,
        private val sizeDp: DpSize
) {
    /**
     * The placeholder is 1.dp wide; with a sizeDp height of 200.dp it takes 120.dp while the
     * banner row is selected and collapses to 0.dp otherwise.
     */
    @Composable
    fun Content() {
        // Without a banner, a spacer keeps room for it while the banner row is selected
        middleBanner?.items?.firstOrNull()?.let { MiddleBanner(bannerItem = it, isFocused = isFocusedItem) }
            ?: Spacer(
                modifier = Modifier.size(
                    width = 1.dp,
                    height = if (isBannerSelected) sizeDp.height * 0.6f else 0.dp
                )
            )
    }
}

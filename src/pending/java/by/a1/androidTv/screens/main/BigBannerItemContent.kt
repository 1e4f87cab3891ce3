/*
 * Builds the item lambda for a lazy row of big banners. It maps each list index onto the banner
 * items and outlines only the item whose index equals the shared index while the row is focused.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import by.a1.common.content.banners.items.BigBannerItem

internal fun BigBannerItemContent(
    items: List<BigBannerItem>,
    widthPx: Int,
    isFocused: Boolean,
    bannerWidthDp: State<Dp>,
    indexOfItem: MutableIntState,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // the lazy list index wraps around the banner items
    val actualIndex = index.rem(items.size)
    BigBanner(
        item = items[actualIndex],
        width = bannerWidthDp.value,
        widthPx = widthPx,
        showBorder = isFocused && index == indexOfItem.intValue,
    )
}

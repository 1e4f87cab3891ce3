/*
 * Helpers for the toolbar decoration: whether the current navigation destination should show it,
 * which drawable to use, and how wide tablets draw it.
 */
@file:JvmName("NewYearToolbarDecorationKt")

package by.a1.smartphone.screens.base

import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.navigation.NavController
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.isCurrentDestinationAtTop
import by.a1.common.utils.toIndex
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity

/**
 * True only for a top-level destination that is not the search fragment and whose index maps to a
 * menu page other than PageItem.Search; a missing destination, index or page gives false.
 */
fun MainActivity.isTopBarDecorationDestination(navController: NavController): Boolean {
    if (!isCurrentDestinationAtTop(navController)) return false
    if (navController.currentDestination?.id == R.id.destinationSearchFragment) return false
    val currentIndex = navController.currentDestination?.id?.toIndex() ?: return false
    val items = mainViewModel.menuState.value?.pages
    val item = items?.getOrNull(currentIndex) ?: return false
    return item !is PageItem.Search
}

@DrawableRes
fun newYearToolbarDrawableRes(
    @Suppress("UNUSED_PARAMETER") orientation: Int,
    isTablet: Boolean,
): Int {
    return if (isTablet) {
        by.a1.uikit.R.drawable.img_top_bar_new_year_horizontal
    } else {
        by.a1.uikit.R.drawable.img_top_bar_new_year
    }
}

fun newYearTabletImageWidthDp(configuration: Configuration): Float {
    val largestScreenSideDp = maxOf(configuration.screenWidthDp, configuration.screenHeightDp)
    // Example: a 1280x800dp screen gives (1280 - 160) * 0.9 = 1008dp; the floor of 1 keeps the
    // width positive on very small screens.
    return (largestScreenSideDp - 160).coerceAtLeast(1) * 0.9f
}

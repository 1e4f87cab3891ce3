/*
 * Draws the selected-tab indicator for a tab row bound to an Accompanist pager. The pager state is
 * fixed at construction, and drawTabRow takes the tab positions that the tab row measures for its
 * indicator.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset

@OptIn(ExperimentalPagerApi::class)
class EventsPagerTabRow(private val pagerState: PagerState) {
    @Composable
    fun drawTabRow(tabPositions: List<TabPosition>) {
        // pagerTabIndicatorOffset places and sizes the indicator from the pager's current page and
        // scroll offset, so it slides between tabs while the pager moves.
        TabRowDefaults.Indicator(
            modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
            color = MaterialTheme.colors.primary,
        )
    }
}

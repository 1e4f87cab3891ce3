/*
 * Copies the tab at the current index into the selected-tab state, and stores null when the index
 * falls outside the tab list.
 */
package by.a1.androidTv.screens.eventinfo

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.eventinfo.data.ProgramInfoTab

suspend fun syncSelectedTab(
    tabs: List<ProgramInfoTab>,
    currentTabIndex: MutableIntState,
    currentTab: MutableState<ProgramInfoTab?>
) {
    val selectedTab = tabs.getOrNull(currentTabIndex.intValue)
    currentTab.value = selectedTab
}

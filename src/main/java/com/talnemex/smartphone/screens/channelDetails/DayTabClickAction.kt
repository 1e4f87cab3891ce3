/*
 * Forwards a day-tab tap to the callback only when the tapped index differs from the selected tab
 * captured at construction, so tapping the current tab does nothing.
 */
package com.talnemex.smartphone.screens.channelDetails

private class DayTabClickAction(
    private val selectedTab: Int,
    private val index: Int,
    private val onTabClick: (Int) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        if (selectedTab != index) {
            onTabClick(index)
        }
    }
}

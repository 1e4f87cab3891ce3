/*
 * Builds a no-argument click callback that passes the icon tap for one fixed event item to the
 * fragment's view model.
 */
package com.talnemex.smartphone.screens.programDetails

import com.talnemex.common.content.events.items.ProgramEventItem

private class EventIconClickAction(
    private val fragment: ProgramDetailsFragment,
    private val item: ProgramEventItem,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEventIconClick(item)
    }
}

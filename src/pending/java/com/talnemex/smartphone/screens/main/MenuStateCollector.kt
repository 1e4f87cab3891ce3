/*
 * Collects menu states from a flow and passes each one, null included, to the activity's
 * nav-controller setup with the flag false.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.common.content.pages.dtos.MenuState

private class MenuStateCollector(
    private val activity: MainActivity
) : kotlinx.coroutines.flow.FlowCollector<MenuState?> {
    override suspend fun emit(value: MenuState?) = applyMenuState(value)

    private suspend fun applyMenuState(state: MenuState?) {
       activity.initNavController(state, false)
    }
}

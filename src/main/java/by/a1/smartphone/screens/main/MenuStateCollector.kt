/*
 * Re-initializes the activity's navigation controller with each emitted menu state, always passing
 * false as the second argument.
 */
package by.a1.smartphone.screens.main

import by.a1.common.content.pages.dtos.MenuState
import kotlinx.coroutines.flow.FlowCollector

// MainActivity.onPostCreate

internal class MenuStateCollector(
    private val activity: MainActivity
) : FlowCollector<MenuState> {
    override suspend fun emit(value: MenuState) {
        activity.initNavController(value, false)
    }
}

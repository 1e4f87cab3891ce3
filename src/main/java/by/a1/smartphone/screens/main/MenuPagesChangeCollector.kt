package by.a1.smartphone.screens.main

import by.a1.common.content.pages.dtos.MenuState

import kotlinx.coroutines.flow.FlowCollector

class MenuPagesChangeCollector(
    private val downstream: FlowCollector<MenuState>,
    private val activity: MainActivity
) : FlowCollector<MenuState> {

    // Passes on only menu states whose pages differ from the current ones
    override suspend fun emit(value: MenuState) {
        // While currentMenuState is null, any state with non-null pages is passed on; equal pages
        // are dropped.
        if (
            value.pages != activity.currentMenuState?.pages
        ) {
            downstream.emit(
                value
            )
        }
    }
}

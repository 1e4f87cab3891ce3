/*
 * Wraps a MenuState flow so that each collection routes upstream values through
 * MenuPagesChangeCollector, which compares their pages with the activity's current menu state
 * before passing them on.
 */
package by.a1.smartphone.screens.main

import by.a1.common.content.pages.dtos.MenuState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuChangeFlow(
    private val upstream: Flow<MenuState>,
    private val activity: MainActivity
) : Flow<MenuState> {
    override suspend fun collect(collector: FlowCollector<MenuState>) {
        upstream.collect(
            MenuPagesChangeCollector(
                collector,
                activity
            )
        )
    }
}

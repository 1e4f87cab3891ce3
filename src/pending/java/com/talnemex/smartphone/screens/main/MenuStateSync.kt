/*
 * Keeps the activity's navigation controller in step with the view model's menu. It waits for the
 * first non-null menu, initializes navigation once, then rebuilds it for later menu or loading
 * changes.
 */
package com.talnemex.smartphone.screens.main

import android.os.Bundle
import by.a1.smartphone.screens.main.MainViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class MenuStateSync(
    private val model: MainViewModel,
    private val activity: MainActivity,
    private val savedInstanceState: Bundle?,
) {
    suspend operator fun invoke() {
        // Suspends until the model publishes a non-null menu state.
        val initialMenuState = model.menuState.filterNotNull().first()
        // sameMenuState is true when the page ids saved in the bundle under menu_page_ids match
        // this menu's ids.
        activity.initNavController(
            menuState = initialMenuState,
            sameMenuState = savedInstanceState
                ?.getStringArray("menu_page_ids") contentEquals
                activity.getMenuPageIds(initialMenuState),
        )

        // combine emits only after both flows have emitted, then re-emits the latest menu on every
        // loading change. This lets a reload rebuild navigation even when the pages are unchanged.
        combine(model.menuState, model.loading) { menuState, _ ->
            menuState
        }
            .filterNotNull()
            .filter { menuState ->
                // Skip menu states whose pages are already shown, unless loading is in progress
                !(menuState.pages == activity.currentMenuState?.pages && !model.loading.value)
            }
            .collect {
                activity.initNavController(
                    menuState = it,
                    sameMenuState = false,
                )
            }
    }
}

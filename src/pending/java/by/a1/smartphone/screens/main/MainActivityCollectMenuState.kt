/*
 * Joins menu state with main-page visibility, drops null results, passes the rest through
 * menuStateFilter, then hands them to menuStateCollector.
 */
package by.a1.smartphone.screens.main

import by.a1.common.features.main.MainViewModel

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

suspend inline fun MainActivity.collectMenuState(model: MainViewModel) {
    // filterNotNull runs before menuStateFilter, so the filter only ever sees non-null combined
    // values.
    combine(
        model.menuState,
        model.isMainPageVisible(),
        menuCombiner(this@collectMenuState),
    ).filterNotNull()
        .menuStateFilter(this)
        .collect(menuStateCollector(this@collectMenuState))
}

/*
 * Suspending predicate that reports whether a list of program events has any items.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem

internal class ProgramEventsNotEmpty() {

    suspend operator fun invoke(list: List<ProgramEventItem>): Boolean {
        return list.isNotEmpty()
    }
}

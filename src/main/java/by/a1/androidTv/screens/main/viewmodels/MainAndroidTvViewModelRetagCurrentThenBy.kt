/*
 * Adds the event id as a tie-breaker after the receiver comparator's ordering.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem

internal fun Comparator<ProgramEventItem>.thenById() = thenBy { it.id }

/*
 * Sets the shared time flow. Assigning a Date equal to the current value causes no new emission.
 */
package by.a1.common.guide.core

import java.util.Date

internal fun ObserveTvGuideState<*, *, *>.updateTimeFlow(date: Date) {
    timeFlow.value = date
}

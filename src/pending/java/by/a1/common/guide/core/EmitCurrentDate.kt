/*
 * Emits one new Date, taken at the moment of the call.
 */
package by.a1.common.guide.core

import java.util.Date
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Date>.emitCurrentDate() {
    Date().also {
        emit(it)
    }
}

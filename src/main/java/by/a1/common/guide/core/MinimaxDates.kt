/*
 * Time bounds for event requests; the defaults run from the epoch to the maximum Date.
 */
package by.a1.common.guide.core

import java.util.Date

data class MinimaxDates(
    val startThreshold: Date = Date(0),
    val startRequest: Date = Date(0),
    val endThreshold: Date = Date(Long.MAX_VALUE),
    val endRequest: Date = Date(Long.MAX_VALUE),
)

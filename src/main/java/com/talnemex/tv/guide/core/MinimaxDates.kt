/*
 * Threshold and request bounds, defaulting to the widest range, epoch zero through Long.MAX_VALUE.
 */
package com.talnemex.tv.guide.core

import java.util.Date

data class MinimaxDates(
    val startThreshold: Date = Date(0),
    val startRequest: Date = Date(0),
    val endThreshold: Date = Date(Long.MAX_VALUE),
    val endRequest: Date = Date(Long.MAX_VALUE),
)

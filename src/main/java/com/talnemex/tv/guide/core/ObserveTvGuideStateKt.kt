/*
 * Returns a millisecond range between TvGuideUtils day starts at offsets -daysBackward and
 * daysForward + 1 from now.
 */
@file:JvmName("ObserveTvGuideStateKt")

package com.talnemex.tv.guide.core

internal fun timeRange(daysBackward: Int, daysForward: Int): LongRange =
    TvGuideUtils.run {
        val currentTime = System.currentTimeMillis()
        getDayStartTime(-daysBackward, currentTime)..getDayStartTime(daysForward + 1, currentTime)
    }

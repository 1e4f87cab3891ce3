/*
 * Builds SenML packs from timed actions. create turns each (name, value, time) triple into one
 * record of a pack whose base time is zero. createSmooth generates a stepped ramp of integers from
 * start to end, spreads the points evenly over the duration and hands them to create.
 */
package com.talnemex.iot.interfaces.senml

import kotlin.math.abs

object ActionSenMLCreator {

    fun <T> create(
        actions: List<Triple<String, T, Number>>
    ): SenMLPack {
        return SenMLPack(baseTime = 0).apply {
            actions.forEach {
                records += SenMLRecord(
                    parent = this,
                    name = it.first,
                    value = it.second,
                    time = it.third
                )
            }
        }
    }

    fun createSmooth(
        name: String,
        start: Int,
        end: Int,
        timeMillis: Long
    ): SenMLPack {
        val range = if (start > end) start downTo end else start..end
        // at most about ten steps; a step must be positive even for short ranges
        val step = (abs(start - end) / 10).coerceAtLeast(1)
        // Seconds between points, from Long division and then /1000.0: 0 to 100 with step 10 gives
        // 11 points, so 5000 ms / 11 = 454 and the interval is 0.454.
        val interval = timeMillis / range.step(step).count() / 1000.0
        return range.step(step).mapIndexed { index: Int, i: Int ->
            Triple(name, i, index * interval)
        }.let { create(it) }
    }
}

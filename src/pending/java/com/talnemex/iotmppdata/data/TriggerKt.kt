/*
 * Builds new trigger lists and leaves the receiver unchanged: it adds a condition once, sets the
 * schedule, or swaps or drops a condition.
 */
package com.talnemex.iotmppdata.data

fun List<Trigger>.plusIfNotExist(newCondition: Trigger.Condition): List<Trigger> =
    if (none { it == newCondition })
        this + newCondition
    else this

fun List<Trigger>.plusOrReplace(schedule: Trigger.Schedule): List<Trigger> =
    if (any { it is Trigger.Schedule })
        map {
            // Every existing Schedule is replaced, so several schedules become copies of the new
            // one.
            if (it is Trigger.Schedule) schedule else it
        }
    else this + schedule

// A null replacement drops the matching condition from the list
fun List<Trigger>.mapWithReplace(previous: Trigger.Condition, condition: Trigger.Condition?): List<Trigger> =
    mapNotNull {
        if (it is Trigger.Condition && it == previous) condition
        else it
    }

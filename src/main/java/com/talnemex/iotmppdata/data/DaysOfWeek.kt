/*
 * Keeps a set of days as a seven-bit mask, Monday in bit 0 up to Sunday in bit 6. It offers
 * membership tests, toggling and listing of the days. Instances never change; toggle returns a new
 * object.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import kotlinx.serialization.Serializable

@Serializable
class DaysOfWeek(val mask: Int): ISerializable {

    fun isAllWeek(): Boolean = mask == Week.ALL_WEEK.key

    fun empty(): Boolean = mask == Week.EMPTY.key

    /**
     * True when any bit overlaps, so a group such as WEEKDAYS matches if even one weekday is set;
     * EMPTY never matches.
     */
    operator fun contains(day: Week): Boolean = day.key and mask > 0

    fun toggle(day: Week) = DaysOfWeek(mask xor day.key)

    override fun toString(): String = if (mask == Week.ALL_WEEK.key) "everyday" else toList().toString()
    fun toList(): List<Week> {
        val result = mutableListOf<Week>()
        var tmpMask = mask
        var w = 1
        // Walks the bits from lowest to highest while w holds each bit's value, so mask 65 gives
        // [MONDAY, SUNDAY]. A bit above 64 has no constant, so first throws. A negative mask
        // yields an empty list.
        while (tmpMask > 0) {
            if (tmpMask and 1 > 0)
                result.add(Week.values().first { it.key == w })
            w *= 2
            tmpMask = tmpMask shr 1
        }
        return result
    }

    enum class Week(val key: Int): ISerializable {
        ALL_WEEK(0b1111111),
        WEEKDAYS(0b0011111),
        WEEKEND(0b1100000),
        EMPTY(0b0000000),
        MONDAY(0b0000001),
        TUESDAY(0b0000010),
        WEDNESDAY(0b0000100),
        THURSDAY(0b0001000),
        FRIDAY(0b0010000),
        SATURDAY(0b0100000),
        SUNDAY(0b1000000);

        companion object {
            /**
             * Doubling steps a day forward and wraps Sunday (64) to Monday (1); previous halves
             * and wraps Monday to Sunday.
             */
            fun next(currentValue: Int): Int {
                return if (currentValue == SUNDAY.key) MONDAY.key else currentValue * 2
            }

            fun previous(currentValue: Int): Int {
                return if (currentValue == MONDAY.key) SUNDAY.key else currentValue / 2
            }
        }
    }
}

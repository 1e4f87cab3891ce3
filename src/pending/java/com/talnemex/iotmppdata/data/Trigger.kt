/*
 * Models automation triggers as a serializable tree: AndOperator and OrOperator nodes hold child
 * triggers, and the leaves are device conditions and schedules. Each node lazily flattens its
 * leaves once, and conditions, presentedItems and schedules all read that flat list, so they
 * ignore how And and Or are nested. A Condition looks up its device, model item and icon in
 * IotApi.Devices only on first access and then keeps the result. JSON goes through IotJson.json,
 * and the SerialName values serve as type discriminators.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.FunctionEnumSerializer
import com.talnemex.iotmppdata.ISerializable
import com.talnemex.iotmppdata.IotJson
import com.talnemex.iotmppdata.IotValueSerializer
import com.talnemex.iotmppdata.Utils
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.iotmppdata.IotApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

@Serializable
sealed class Trigger : ISerializable {

    /**
     * Built on first access and then reused; this is valid because every subclass holds immutable
     * vals.
     */
    private val flatTriggersCache by lazy { flatTriggers() }

    /** Раскрывает операторы И/ИЛИ в плоский список вложенных условий и расписаний */
    private fun flatTriggers(): List<Trigger> {
        // Depth-first and in order, so And(Or(c1, s1), c2) yields [c1, s1, c2]; an empty operator
        // contributes nothing.
        return when (this) {
            is AndOperator -> items.flatMap { it.flatTriggers() }
            is OrOperator -> items.flatMap { it.flatTriggers() }
            else -> listOf(this)
        }
    }

    val conditions
        get() = flatTriggersCache.filterIsInstance<Condition>()

    /**
     * Gives one (thingId, itemId) pair per Thing argument across all conditions, and duplicates
     * are kept.
     */
    val presentedItems
        get() = conditions.flatMap { condition ->
            condition.arguments
                .filterIsInstance<Argument.Thing>()
                .map { Pair(it.thingId, it.itemId) }
        }

    val schedules
        get() = flatTriggersCache.filterIsInstance<Schedule>()

    /** Дефолтное расписание = вся неделя, весь день*/
    fun isDefaultSchedule(): Boolean {
        // Operators and conditions return false; a SchedulePeriod must both cover the whole day
        // and have a days mask equal to the ALL_WEEK key.
        return this is SchedulePeriod
                && this.isAllDay()
                && this.days.mask == DaysOfWeek.Week.ALL_WEEK.key
    }

    fun toJson(): String {
        return IotJson.json.encodeToString(this)
    }

    companion object {

        /**
         * An And with no items, so conditions, schedules and presentedItems are all empty.
         */
        val empty = AndOperator(emptyList())

        fun createDefaultCondition(
            thingId: String,
            modelItem: ModelItem
        ): Condition {
            // Builds "item EQUAL value", with the first argument naming the item and the second
            // holding the value getDefaultValue gives for modelItem.
            return Condition(
                function = Function.EQUAL,
                arguments = listOf(
                    Argument.Thing(thingId, modelItem.id),
                    Argument.Value(
                        value = getDefaultValue(modelItem)
                    )
                )
            )
        }

        /**
         * The return type makes Schedule, not Trigger, the decoding target.
         */
        fun fromJson(json: String): Schedule {
            return IotJson.json.decodeFromString(json)
        }
    }

    @SerialName("and")
    @Serializable
    data class AndOperator(
        val items: List<Trigger>
    ) : Trigger()

    @SerialName("or")
    @Serializable
    data class OrOperator(
        val items: List<Trigger>
    ) : Trigger()

    @SerialName("if")
    @Serializable
    data class Condition(
        val function: Function,
        val arguments: List<Argument>
    ) : Trigger() {
        @Transient
        private val thingItemRef by lazy {
            arguments.filterIsInstance<Argument.Thing>().firstOrNull()
        }

        @Transient
        val thing by lazy {
            // Null when there is no Thing argument or no device matches; the lookup runs once, so
            // later changes to the device list are not seen.
            thingItemRef?.let { itemRef ->
                IotApi.Devices.devices.find {
                    it.thing.have(itemRef.thingId)
                }
            }
        }
        @Transient
        val modelItem by lazy {
            thing?.model?.items?.find {
                it.id == thingItemRef?.itemId
            }
        }
        @Transient
        val value by lazy {
            arguments.filterIsInstance<Argument.Value>().firstOrNull()
        }
        @Transient
        val iconUrl by lazy {
            // Prefers the icon for the current value and falls back to the model item's own icon
            // when there is no value or no value icon.
            value?.value?.let { modelItem?.getIconUrlForValue(it) } ?: modelItem?.icon?.url
        }

        /**
         * Unlike thingItemRef, this checks every Thing argument and needs both ids to match.
         */
        fun hasThing(thingItemRef: ThingItemRef) = arguments.filterIsInstance<Argument.Thing>().any {
            it.thingId == thingItemRef.thingId && it.itemId == thingItemRef.itemId
        }
    }

    @Serializable
    sealed class Argument {
        @SerialName("value")
        @Serializable
        data class Value(
            @Serializable(IotValueSerializer::class)
            val value: IotValue? = null
        ) : Argument()

        @SerialName("array")
        @Serializable
        data class Array(
            val value: List<@Serializable(IotValueSerializer::class) IotValue>? = null
        ) : Argument()

        @SerialName("thing")
        @Serializable
        data class Thing(
            @SerialName("thing_id")
            val thingId: String,
            @SerialName("item_id")
            val itemId: String,
        ) : Argument()

    }

    /**
     * key holds the operator symbol written to JSON by FunctionEnumSerializer.
     */
    @Serializable(with = FunctionEnumSerializer::class)
    enum class Function(override val key: String = "") : WithKey {
        MORE(">"),
        MOREEQ(">="),
        LESS("<"),
        LESSEQ("<="),
        EQUAL("="),
        NOTEQUAL("!="),
        IN("in")
    }

    @Serializable
    abstract class Schedule : Trigger() {
        abstract val days: DaysOfWeek

        fun isAllDaySchedule(): Boolean {
            return this is SchedulePeriod && this.isAllDay()
        }

        fun isExactTime(): Boolean {
            return this is SchedulePeriod && this.isAtSpecifiedTime()
        }

        fun isIntervalTime(): Boolean {
            // For example, 28800 to 82800 counts as an interval, while 0 to 86400 is all-day and
            // does not.
            return this is SchedulePeriod && !this.isAllDay() && this.timeToSec != null
        }

        fun isSunrise(): Boolean {
            // NONE matches neither isSunrise nor isSunset.
            return this is ScheduleSun && this.sunEvent == SunEvent.SUNRISE_TO_SUNSET
        }

        fun isSunset(): Boolean {
            return this is ScheduleSun && this.sunEvent == SunEvent.SUNSET_TO_SUNRISE
        }
    }

    @SerialName("scheduleSun")
    @Serializable
    data class ScheduleSun(
        override val days: DaysOfWeek,
        val sunEvent: SunEvent,
        @SerialName("offset")
        val offsetSec: Int
    ) : Schedule() {
        companion object {
            private val SAINT_PETERSBURG_COORDINATES: Pair<Double, Double>
                    = Pair(59.93863, 30.31413)
            /**
             * Shared by every ScheduleSun and writable from anywhere; it holds the fixed default
             * pair until assigned.
             */
            var deviceLocation: Pair<Double, Double> = SAINT_PETERSBURG_COORDINATES
        }
    }

    @SerialName("schedulePeriod")
    @Serializable
    data class SchedulePeriod(
        override val days: DaysOfWeek,
        val timeFromSec: Int? = null,
        val timeToSec: Int? = null,
    ) : Schedule() {
        companion object {
            /**
             * 24 h = 86400 s is the end of an all-day period; 8 h = 28800 s and 23 h = 82800 s.
             */
            val PERIOD_MAX_DEFAULT_SEC = Utils.hoursToSeconds(24).toInt()
            val PERIOD_START_DEFAULT_SEC = Utils.hoursToSeconds(8).toInt()
            val PERIOD_END_DEFAULT_SEC = Utils.hoursToSeconds(23).toInt()
            /**
             * Both times are null, which isAllDay accepts as the whole day.
             */
            val SCHEDULE_DEFAULT = createScheduleAllDay(DaysOfWeek(DaysOfWeek.Week.ALL_WEEK.key))

            fun createScheduleAllDay(days: DaysOfWeek): SchedulePeriod {
                return SchedulePeriod(days = days)
            }

            fun createScheduleOnce(days: DaysOfWeek, timeFromSec: Int): SchedulePeriod {
                return SchedulePeriod(days = days, timeFromSec = timeFromSec)
            }
        }


        fun isAllDay(): Boolean {
            // Two encodings mean the whole day: 0 to 86400, or both times null.
            return (timeFromSec == 0 && timeToSec == PERIOD_MAX_DEFAULT_SEC)
                    || (timeFromSec == null && timeToSec == null)
        }

        fun isAtSpecifiedTime(): Boolean {
            // A start with no end means a single moment, as createScheduleOnce builds.
            return timeFromSec != null && timeToSec == null
        }

        override fun toString(): String {
            // secondsToHHmm is also passed the null times of all-day and single-moment schedules.
            return "Schedule(days=$days (${Utils.secondsToHHmm(timeFromSec)}-${Utils.secondsToHHmm(timeToSec)}))"
        }
    }

    @Serializable
    enum class SunEvent(
        val key: Int
    ) {
        NONE(0),
        SUNRISE_TO_SUNSET(1),
        SUNSET_TO_SUNRISE(2);

        companion object {
            /**
             * Returns null for a key no constant has, such as 3.
             */
            fun find(key: Int): SunEvent? {
                return values().find {
                    it.key == key
                }
            }
        }
    }

}

/*
 * Carries one named reading with an optional numeric value and unit, plus a time; equality
 * compares the values through NumbersHelper.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.iot.interfaces.senml.NumbersHelper

data class MessageItem(
    val name: String = "",
    val value: Number? = null,
    val unit: String? = null,
    val time: Long = 0
) {
    override fun equals(other: Any?): Boolean = other is MessageItem
            && name == other.name
            && unit == other.unit
            && time == other.time
            && (if (value == null) other.value == null else with(NumbersHelper) { value.isEqualTo(other.value) })

    /**
     * Value is left out so that numbers NumbersHelper counts as equal still hash alike.
     */
    override fun hashCode(): Int = listOf(name, unit, time).hashCode()

    companion object
}

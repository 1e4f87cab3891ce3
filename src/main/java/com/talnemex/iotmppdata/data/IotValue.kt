package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.IotValueSerializer
import com.talnemex.iotmppdata.compareTo
import com.talnemex.iotmppdata.isEqualTo
import kotlinx.serialization.Serializable

/** Way to represent value of property.
 */
@Serializable(with = IotValueSerializer::class)
data class IotValue(val value: Any): Comparable<IotValue> {

    /**
     * Booleans are stored as 1 or 0, so numeric comparison and asBoolean work on them.
     */
    constructor(value: Boolean): this(if (value) 1 else 0)

    val isNumber get() = value is Number

    /** throws exception if value is not a number
     */
    fun asNumber(): Number {
        check(value is Number) { "IotValue is not number" }
        return value
    }

    fun asNumberOrNull(): Number? {
        return  value as? Number
    }

    /** converts value to boolean as follows:
     * - if the value is number -> check if it is not zero
     * - if it is anything else -> true
     */
    fun asBoolean(): Boolean {
        val number = asNumberOrNull()
        // toInt truncates, so 0.5 counts as false; strings and other non-numbers are always true.
        return number == null || number.toInt() != 0
    }

    fun inverseBoolean() = IotValue(!asBoolean())

    override fun compareTo(other: IotValue): Int {
        return if (value is Number && other.value is Number) {
            value.compareTo(other.value)
        } else {
            // Non-numbers compare by text, so "10" sorts before "9".
            this.toString().compareTo(other.toString())
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null -> false
            // Also equal to a bare Number or String holding the same value, e.g. IotValue(1) == 1.
            value is Number && other is Number -> value.isEqualTo(other)
            value is String && other is String -> value == other
            other is IotValue -> when {
                value is Number && other.value is Number -> value.isEqualTo(other.value)
                else -> value == other.value
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        return if (value is Number) (value.toDouble() + 0.0).hashCode() else value.hashCode()
    }

    override fun toString(): String {
        return value.toString()
    }
}

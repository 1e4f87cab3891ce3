/*
 * Null-tolerant arithmetic and comparison on mixed Number types, done by parsing their string
 * forms.
 */
package com.talnemex.iot.interfaces.senml

object NumbersHelper {
    /**
     * The result is Long when both sides parse as Long, otherwise Double: 5 - 2.5 gives 2.5. If
     * the other side does not parse, including null, the receiver's parsed value is returned
     * unchanged. A null receiver yields null.
     */
    infix operator fun Number?.minus(other: Number?): Number? {
        val (v1, v2) = this.toString() to other.toString()
        return v1.toLongOrNull()?.let { long ->
            v2.toLongOrNull()?.let { long - it }
                ?: v2.toDoubleOrNull()?.let { long - it }
                ?: long
        } ?: v1.toDoubleOrNull()?.let { double ->
            v2.toDoubleOrNull()?.let { double - it }
                ?: double
        } ?: this
    }
    operator fun Number?.plus(other: Number?): Number? {
        val (v1, v2) = this.toString() to other.toString()
        return v1.toLongOrNull()?.let { long ->
            v2.toLongOrNull()?.let { long + it }
                ?: v2.toDoubleOrNull()?.let { long + it }
                ?: long
        } ?: v1.toDoubleOrNull()?.let { double ->
            v2.toDoubleOrNull()?.let { double + it }
                ?: double
        } ?: this
    }

    /**
     * Both truncated and double forms must match: 2 equals 2.0, but 2 and 2.5 differ although
     * their Longs agree.
     */
    fun Number.isEqualTo(other: Number?): Boolean {
        return if (other is Number) {
            this.toLong() == other.toLong() && this.toDouble() == other.toDouble()
        } else false
    }
}

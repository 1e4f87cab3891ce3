/*
 * Holds one SenML entry with absolute values, tied to the pack whose base values it is relative to
 * on export.
 */
package com.talnemex.iot.interfaces.senml

import com.talnemex.iot.interfaces.senml.NumbersHelper.minus

open class SenMLRecord<T>(
    val parent: SenMLPack,
    val name: String? = null,
    val value: T? = null,
    var unit: String? = null,
    var time: Number? = null,
    var sum: Number? = null,
    var updateTime: Number? = null
) {

    /**
     * Fills the given DTO, subtracting the parent's base value, sum and time. A value that is not
     * a Number, String, Boolean or ByteArray sets no value field.
     */
    fun fillDto(dto: SenMLDto): SenMLDto {
        val v = value
        dto.apply {
            name = this@SenMLRecord.name
            when (v) {
                is Number -> value = v - parent.baseValue
                is String -> stringValue = v
                is Boolean -> booleanValue = v
                is ByteArray -> dataValue = String(v, Charsets.UTF_8)
            }
            unit = this@SenMLRecord.unit
            valueSum = this@SenMLRecord.sum - parent.baseSum
            updateTime = this@SenMLRecord.updateTime - parent.baseTime
            time = this@SenMLRecord.time - parent.baseTime
        }
        return dto
    }
}

/*
 * Holds a SenML pack, meaning its base fields and its records, and converts it to and from flat
 * SenMLDto lists. On input, addRecord adds the base values to each entry's relative numbers. On
 * output, the records' fillDto subtracts them again. Only the first DTO carries the base fields in
 * either direction.
 */
package com.talnemex.iot.interfaces.senml

import com.talnemex.iot.interfaces.senml.NumbersHelper.plus

/**
 * SenML pack: base values shared by its records
 */
class SenMLPack(
    val name: String? = null,
    val baseValue: Number? = null,
    val baseTime: Number? = null,
    val baseUnit: String? = null,
    val baseSum: Number? = null,
    val version: Number? = null,
) {
    val records: MutableList<SenMLRecord<*>> = mutableListOf()

    fun hasRecords(): Boolean = records.isNotEmpty()

    /**
     * Fields are checked in a fixed order: boolean, string, number, data. Only numeric values are
     * shifted by baseValue. Data is kept as UTF-8 bytes.
     */
    fun addRecord(senmlDto: SenMLDto) {
        val value: SenMLRecord<*> = when {
            senmlDto.booleanValue != null -> SenMLRecord(this, senmlDto.name, senmlDto.booleanValue)
            senmlDto.stringValue != null -> SenMLRecord(this, senmlDto.name, senmlDto.stringValue)
            senmlDto.value != null -> SenMLRecord(
                this,
                senmlDto.name,
                senmlDto.value + baseValue
            )
            senmlDto.dataValue != null -> SenMLRecord(
                this,
                senmlDto.name,
                senmlDto.dataValue?.toByteArray(Charsets.UTF_8)
            )
            else -> SenMLRecord(this, senmlDto.name, null as Any?)
        }

        // A null relative time stays null rather than becoming baseTime, because plus returns its
        // null receiver.
        value.apply {
            time = senmlDto.time + baseTime
            updateTime = senmlDto.updateTime + baseTime
            sum = senmlDto.valueSum + baseSum
            unit = senmlDto.unit
        }
        records.add(value)
    }

    /**
     * Base fields go only into the first DTO, so an empty pack yields an empty list and loses
     * them.
     */
    fun toDto(): List<SenMLDto> = records.mapIndexed { index, record ->
        record.fillDto(
            if (index == 0) SenMLDto(name, baseTime, baseUnit, baseValue, baseSum, version)
            else SenMLDto()
        )
    }

    companion object {
        /**
         * An empty list returns null. The first DTO supplies the base fields, defaulting base time
         * to now. It is also added as a record.
         */
        fun fromDto(listDto: List<SenMLDto>): SenMLPack? {
            return listDto.firstOrNull()?.let {
                SenMLPack(
                    it.baseName,
                    it.baseValue,
                    it.baseTime ?: System.currentTimeMillis(),
                    it.baseUnit,
                    it.baseSum,
                    it.version
                )
            }?.also { senMLPack ->
                listDto.forEach { senMLPack.addRecord(it) }
            }
        }
    }
}

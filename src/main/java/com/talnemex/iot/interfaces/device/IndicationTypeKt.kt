/*
 * Maps each indication type to the key of the measurement unit its values are given in, falling
 * back to the empty-unit key for types without a physical unit.
 */
@file:JvmName("IndicationTypeKt")

package com.talnemex.iot.interfaces.device

import com.talnemex.iot.interfaces.senml.MeasureUnit

/**
 * ELECTRICITY_POWER2, MULTI_INPUT, the triggers, BRIGHTNESS, COLOR and TOGGLE have no branch of
 * their own, so the else branch gives them MeasureUnit.NOTHING.
 */
val IndicationType.measureUnitKey: String
    get() = when(this) {
        IndicationType.TEMPERATURE, IndicationType.TARGET_TEMPERATURE -> MeasureUnit.CELSIUS.key
        IndicationType.HUMIDITY -> MeasureUnit.HUMIDITY.key
        IndicationType.LUMINOSITY -> MeasureUnit.LUX.key
        IndicationType.PRESSURE -> MeasureUnit.MMHG.key
        IndicationType.WEIGHT -> MeasureUnit.KILOGRAM.key
        IndicationType.ELECTRICITY_DAY, IndicationType.ELECTRICITY_NIGHT,
        IndicationType.ELECTRICITY_POWER -> MeasureUnit.WATT.key
        else -> MeasureUnit.NOTHING.key
    }

/*
 * Chooses a starting value for a model element from the kind of its measurement metadata, with 0
 * when none applies.
 */
@file:JvmName("ModelItemKt")

package com.talnemex.iotmppdata.data

fun ModelItem.getDefaultValue(): IotValue {
    return when (val data = measureData) {
        is MeasureData.DiscreteArray -> data.hints.first().value
        is MeasureData.IntRange -> IotValue((data.min + data.max) / 2)
        is MeasureData.FloatRange -> IotValue((data.min + data.max) / 2.0)
        is MeasureData.Event -> data.value
        else -> IotValue(0)
    }
}

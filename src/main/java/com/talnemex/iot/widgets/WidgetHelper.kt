/*
 * Builds display text from a message's value and unit, translating units through a map read once
 * from two string arrays and cached on the object; before initUnitsMap runs, units pass through
 * unchanged.
 */
package com.talnemex.iot.widgets

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan

import com.talnemex.iot.interfaces.items.MessageItem
import com.talnemex.iot.leanback.R

object WidgetHelper {

    private var unitsMap: Map<String, String>? = null

    fun initUnitsMap(resources: Resources): Map<String, String> {
        // Cached after the first call, so later calls ignore the resources passed in.
        if (unitsMap != null) return unitsMap!!

        val units = resources.getStringArray(R.array.unit_keys)
        val names = resources.getStringArray(R.array.unit_values)
        // zip pairs keys and names by position and drops any extras in the longer array; a
        // duplicate key keeps its last name.
        val valueMap = units.zip(names).toMap()
        unitsMap = valueMap
        return valueMap
    }

    fun getSpannableStringFromMessage(messageItem: MessageItem): SpannableStringBuilder {
        val valueStr = messageItem.value?.toString() ?: ""
        val unitValue = getUnitOrDefault(messageItem.unit.toString())
        // A null value gives empty value text; the span shrinks only the unit, e.g. "21" plus "kg"
        // scales indices 2 to 4 to 60% size.
        val spannable = SpannableStringBuilder( valueStr + unitValue)
        spannable.setSpan(
            RelativeSizeSpan(0.6f), valueStr.length,
            valueStr.length + unitValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    fun getUnitOrDefault(unit: String): String {
        return unitsMap?.get(unit) ?: unit
    }
}

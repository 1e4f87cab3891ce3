/*
 * Renders the date filter as a removable row that is hidden when neither bound is set and
 * otherwise shows the range as text. Clicks on the clear icon and on the info area are forwarded
 * to the two callbacks. With no rootView, every call has no visible effect.
 */
package com.talnemex.smartphone.screens.searchByDate

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.smartphone.R
import java.util.Date

class FilterDateItemHolder(
    private val rootView: View? = null,
    private val onClearButtonClick: () -> Unit,
    private val onViewClick: () -> Unit
) {
    private val content: TextView? = rootView?.findViewById<TextView>(R.id.content)
    private var startDate: Date? = null
    private var endDate: Date? = null

    init {
        rootView?.let {
            it.findViewById<ImageView>(R.id.clear).setOnClickListener { onClearButtonClick() }
            it.findViewById<LinearLayout>(R.id.info).setOnClickListener { onViewClick() }
            // The label uses the same string resource as the dialog title.
            it.findViewById<TextView>(R.id.genre).setText(R.string.date)
        }
    }

    fun renderState(startDate: Date?, endDate: Date?) {
        this.startDate = startDate
        this.endDate = endDate

        if (startDate == null && endDate == null) {
            rootView?.setVisible(false)
        } else {
            rootView?.setVisible(true)
            content?.text = getIntervalString(startDate, endDate)
        }
    }

    companion object {
        /**
         * An absent bound leaves its side of the dash blank. For example, start only gives
         * "01.03.2020-" and end only gives "-31.03.2020".
         */
        private fun getIntervalString(startDate: Date?, endDate: Date?): String =
            StringBuilder().also {
                if (startDate != null) {
                    it.append(FilterDateUtils.format(startDate))
                }
                it.append("-")
                if (endDate != null) {
                    it.append(FilterDateUtils.format(endDate))
                }
            }.toString()
    }
}

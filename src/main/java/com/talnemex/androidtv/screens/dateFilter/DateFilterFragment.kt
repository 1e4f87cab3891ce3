package com.talnemex.androidtv.screens.dateFilter

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date

/**
 * The search screen's date input: shows the "message" argument over a date picker set to the
 * "value" argument (epoch milliseconds; today when absent) and hands the chosen day, at its start,
 * to the listener on OK.
 */
class DateFilterFragment : DialogFragment() {
    private var onInputDate: ((Date) -> Unit)? = null

    fun setOnInputDate(listener: ((Date) -> Unit)?) {
        onInputDate = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picker = DatePicker(requireContext())
        val calendar = Calendar.getInstance()
        (arguments?.get("value") as? Long)?.let { calendar.timeInMillis = it }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString("message"))
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                calendar.clear()
                calendar.set(picker.year, picker.month, picker.dayOfMonth)
                onInputDate?.invoke(calendar.time)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}

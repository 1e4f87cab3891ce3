/*
 * Wraps one text field of the date dialog. The field is not focusable, so a click opens a
 * DatePickerDialog instead of the keyboard, and the chosen date is stored and written back as
 * formatted text. The visibility callback gets true before the picker opens and false when it is
 * dismissed, which lets the owner hide its own dialog in the meantime. Errors are shown through
 * the TextInputLayout.
 */
package com.talnemex.smartphone.screens.searchByDate

import android.app.DatePickerDialog
import com.google.android.material.textfield.TextInputLayout
import android.widget.EditText
import java.util.Calendar
import java.util.Date

class FilterDateTextInputHolder(
    private val inputLayout: TextInputLayout,
    val onChangePickerVisibility: (Boolean) -> Unit
) {
    /**
     * Requires the layout to contain an EditText, otherwise construction throws.
     */
    private val editText: EditText = inputLayout.editText!!
    private var date: Date? = null
    private val dateSetListener: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, month, day -> setDate(year, month, day) }

    init {
        editText.isFocusable = false
        editText.setOnClickListener {
            onChangePickerVisibility(true)
            val calendar = Calendar.getInstance()
            // The picker opens on the stored date, or on today when none is set.
            calendar.time = date ?: Date(System.currentTimeMillis())
            val datePickerDialog = DatePickerDialog(
                editText.context, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.setOnDismissListener { onChangePickerVisibility(false) }
            datePickerDialog.show()
        }
    }

    private fun updateLabel() {
        val sdf = date?.let { FilterDateUtils.format(it) }
        editText.setText(sdf)
    }

    fun clearError() {
        inputLayout.error = null
    }

    val text: String
        get() = editText.text.toString()

    fun setDate(date: Date?) {
        this.date = date
        updateLabel()
    }

    fun setError(@androidx.annotation.StringRes errorResId: Int) {
        inputLayout.error = inputLayout.resources.getString(errorResId)
    }

    /**
     * Month is zero-based, as DatePicker and Calendar both use it. The time of day is taken from
     * the current moment.
     */
    private fun setDate(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        val date = calendar.time

        setDate(date)
    }

    fun setError(error: String) {
        inputLayout.error = error
    }
}

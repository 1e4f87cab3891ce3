/*
 * Runs the date-range dialog: it builds an AlertDialog once with two date fields, fills them with
 * the given dates each time it is shown, and checks the entered range when the positive button is
 * pressed. Each field holder hides the dialog while its date picker is open and shows it again
 * afterwards. A valid range goes to applyDates and closes the dialog. An invalid one puts an error
 * on the end field and keeps the dialog open.
 */
package com.talnemex.smartphone.screens.searchByDate

import android.content.Context
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import com.talnemex.libapplication.ApplicationBase
import by.a1.smartphone.R
import java.util.Date

class FilterDateDialogHolder(
    private val applyDates: (startDate: Date?, endDate: Date?) -> Unit
) {
    @androidx.annotation.StringRes
    private val dateStringRes: Int = R.string.date

    private var dialog: AlertDialog? = null
    private var holderStart: FilterDateTextInputHolder? = null
    private var holderEnd: FilterDateTextInputHolder? = null

    /**
     * Empty fields parse to null and skip both checks, so a range that is open on either side is
     * accepted. For example, start 05.03.2020 with end 01.03.2020 fails the order check, and start
     * 01.01.1899 fails the lower-bound check.
     */
    internal fun applyDatesFromDialog() {
        val start: Date? = FilterDateUtils.parse(holderStart?.text)
        val end: Date? = FilterDateUtils.parse(holderEnd?.text)

        if (end != null && start != null && start.after(end)) {
            holderEnd?.setError(R.string.date_order_error)
        } else if (start != null && start.before(earliestAllowedDate)) {
            holderEnd?.setError(
                String.format(
                    ApplicationBase.instance.resources
                        .getString(R.string.start_date_too_early),
                    EARLIEST_ALLOWED_DATE_STR
                )
            )
        } else {
            holderEnd?.clearError()
            applyDates(start, end)
            dialog?.dismiss()
        }
    }

    /**
     * Called with the inverse of the picker's visibility. The value is true when a picker closes,
     * and old errors are then cleared before the dialog reappears.
     */
    private fun changeDialogVisibility(visible: Boolean) {
        dialog?.let {
            if (visible) {
                holderStart?.clearError()
                holderEnd?.clearError()
                it.show()
            } else {
                it.hide()
            }
        }
    }

    private fun getDialogView(context: Context): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.dialog_search_by_date, null)
            .apply {
                // The dialog is hidden while a date picker is shown
                holderStart = FilterDateTextInputHolder(
                    findViewById<View>(R.id.start_date_container) as TextInputLayout,
                    { changeDialogVisibility(!it) }
                )
                holderEnd = FilterDateTextInputHolder(
                    findViewById<View>(R.id.end_date_container) as TextInputLayout,
                    { changeDialogVisibility(!it) }
                )
            }
    }

    fun showDialog(context: Context, startDate: Date?, endDate: Date?) {
        // The block runs only while dialog is null, so the views and holders are created on the
        // first call and reused on later calls.
        dialog ?: {
            dialog = AlertDialog.Builder(context)
                .setTitle(dateStringRes)
                .setView(getDialogView(context))
                .setPositiveButton(R.string.search, { _, _ -> })
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            // The positive button's click is replaced on show so that validation errors keep the dialog open
            dialog?.setOnShowListener {
                dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                    ?.setOnClickListener { applyDatesFromDialog() }
            }
        }.invoke()

        // Set after the build, so the first call fills the fields it has just created.
        holderStart?.setDate(startDate)
        holderEnd?.setDate(endDate)
        dialog?.show()
    }

    companion object {
        /**
         * Lower bound for the start date, also inserted into its error message.
         */
        private const val EARLIEST_ALLOWED_DATE_STR = "01.01.1900"
        private val earliestAllowedDate = FilterDateUtils.parse(EARLIEST_ALLOWED_DATE_STR)
    }
}

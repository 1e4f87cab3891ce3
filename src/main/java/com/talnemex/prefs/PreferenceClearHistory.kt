/*
 * Offers a "clear history" preference that asks for confirmation in a yes/no dialog and, on yes,
 * sends a local broadcast of an ACTION_SEARCH intent flagged with KEY_CLEAR_SEARCH_HISTORY, then
 * shows a toast. The dialog is built on the first showDialog call and reused after that. Saved
 * state holds only whether the dialog was showing. Saving dismisses an open dialog, and restoring
 * opens it again.
 */
package com.talnemex.prefs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.preference.DialogPreference
import androidx.appcompat.app.AlertDialog
import android.util.AttributeSet
import android.widget.Toast

import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.smartphone.R
import com.talnemex.utils.TvLocalBroadcastManager

public class PreferenceClearHistory : DialogPreference {

    /**
     * Stays null until the first showDialog call. After that the same dialog is shown on every
     * later call.
     */
    private var alertDialog: Dialog? = null

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    public constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private fun initialize() {
        alertDialog = AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.clear_history_confirm)
                .setPositiveButton(R.string.yes, OnConfirmClickListener())
                .setNegativeButton(R.string.no, null)
                .create()
    }


    /**
     * The state argument is ignored, so restoring goes through onRestoreInstanceState rather than
     * the base dialog state.
     */
    override fun showDialog(state: Bundle?) {
        if (alertDialog == null) {
            initialize()
        }
        alertDialog?.show()
    }

    private fun sendLocalBroadcast(intent: Intent) {
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if ((state as? Bundle)?.getBoolean(DIALOG_SHOWN, false) == true)
            showDialog(null)
        // Null goes to super because the incoming bundle is not the base class's own saved-state
        // type.
        super.onRestoreInstanceState(null)
    }

    override fun onSaveInstanceState(): Parcelable {
        // Super must still run, even though its result is replaced by the bundle below.
        super.onSaveInstanceState()
        val showing = alertDialog?.isShowing ?: false
        return bundleOf(DIALOG_SHOWN to showing).apply {
            if (showing) alertDialog?.dismiss()
        }
    }


    /**
     * Inner, so it can reach context and sendLocalBroadcast of the owning preference.
     */
    private inner class OnConfirmClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val clearHistoryIntent = Intent(Intent.ACTION_SEARCH).putExtra(KEY_CLEAR_SEARCH_HISTORY, true)
            sendLocalBroadcast(clearHistoryIntent)
            Toast.makeText(context, R.string.history_cleared, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Public, so receivers of the broadcast can read the flag.
         */
        const val KEY_CLEAR_SEARCH_HISTORY = "clearHist"
        private const val DIALOG_SHOWN = "DIALOG_SHOWN"

    }
}

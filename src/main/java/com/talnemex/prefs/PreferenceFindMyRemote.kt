/*
 * Shows a confirmation dialog, built anew on each showDialog call. Pressing the positive button
 * calls Api().findMyRemote() and subscribes with an empty handler, so the result is not used.
 * Cancel only closes the dialog.
 */
package com.talnemex.prefs

import android.content.Context
import android.os.Bundle
import android.preference.DialogPreference
import androidx.appcompat.app.AlertDialog
import android.util.AttributeSet

import com.talnemex.api.Api
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R

class PreferenceFindMyRemote(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {
    override fun showDialog(state: Bundle?) {
        AlertDialog.Builder(context).setTitle(R.string.find_my_remote)
                .setMessage(R.string.find_my_remote_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.find_my_remote_button) { _, _ ->
                    Api().findMyRemote().subscribeBy { }
                }.show()
    }
}

package com.talnemex.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import rx.Observable
import rx.subscriptions.Subscriptions

object RxPhoneUtils {
    /**
     * Asks the question in a dialog: emits true on OK, false on cancel, and closes the dialog on
     * unsubscribe.
     */
    fun isAllowedDialog(context: Context, message: String): Observable<Boolean> = Observable.create { subscriber ->
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> subscriber.onNext(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> subscriber.onNext(false) }
            .setOnDismissListener { subscriber.onCompleted() }
            .show()
        subscriber.add(Subscriptions.create { dialog.dismiss() })
    }
}

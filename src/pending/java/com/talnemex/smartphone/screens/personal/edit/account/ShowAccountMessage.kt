/*
 * Reports the result of an account save. A null or blank message shows a success snackbar and
 * navigates back. Any other text opens an error dialog with that text.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.resolveString
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.util.view.DialogHelper
import res.R

internal fun EditAccountFragment.showAccountMessage(
    message: String?,
) {
    // A blank message means the save went through
    if (message.isNullOrBlank()) {
        // If the view or context is gone, the snackbar is skipped, but goBack below still runs.
        view?.let { view ->
            context?.let { context ->
                Snackbar.make(view, resolveString(R.string.personal_snack_save_success), Snackbar.LENGTH_LONG)
                    .q0(ContextCompat.getColor(context, R.color.snack_bg))
                    .t0(ContextCompat.getColor(context, R.color.dialog_yes_button))
                    .Y()
            }
        }
        goBack()
    } else {
        // The dialog receives the message text unchanged and is shown under the tag "TAG_ERROR".
        DialogHelper.showDialog(
            this,
            ErrorDialogFragment.newInstance(message),
            "TAG_ERROR",
        )
    }
}

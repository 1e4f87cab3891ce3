/*
 * Click handler for a dialog's confirm button: closes the dialog first, then runs the state's
 * success action.
 */
package by.a1.smartphone.screens.main

import android.app.Dialog
import android.view.View

private class DialogConfirmClickListener(
    private val dialog: Dialog,
    private val state: MainActivity.DialogDataState
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        state.actionSuccess.invoke()
    }
}

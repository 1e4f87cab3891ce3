/*
 * Click handler that only closes the given dialog and runs no further action.
 */
package by.a1.smartphone.screens.main

import android.app.Dialog
import android.view.View

private class DialogDismissClickListener(
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

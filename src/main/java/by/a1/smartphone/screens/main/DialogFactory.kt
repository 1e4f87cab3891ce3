package by.a1.smartphone.screens.main

import android.content.Context
import androidx.appcompat.app.AlertDialog
import by.a1.smartphone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Builds the main screen's dialogs.
 */
object DialogFactory {
    /** An error dialog titled "Error" that shows the throwable's message. */
    fun createGenericErrorDialog(throwable: Throwable, context: Context): AlertDialog.Builder =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.error)
            .setMessage(throwable.localizedMessage)
}

/** Adds the OK button that closes the dialog. */
fun AlertDialog.Builder.providePositionButton(): AlertDialog.Builder = setPositiveButton(R.string.ok, null)

/*
 * Turns an AlertDialogState into a guided-step screen. Each button text that is present becomes a
 * GuidedAction.Simple whose click passes the matching Result to the dialog's onResult. The holder
 * then gets those actions, followed by the dialog's title and message.
 */
package com.talnemex.androidtv.utils

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.features.dialog.AlertDialogState

object GuidedStepDialogHelper {
    fun showDialog(holder: GuidedScreenHolder, dialog: AlertDialogState) {
        // The list order fixes the on-screen order: negative, neutral, positive. A null button
        // text gives a null entry, so a dialog with only positive text ends up with a single
        // action.
        val actions = listOf(
            dialog
                .negativeButtonText
                ?.let { text ->
                    GuidedAction.Simple(
                        title = text,
                        onClick = {
                            dialog.onResult?.invoke(AlertDialogState.Result.NEGATIVE)
                        }
                    )
                },
            dialog
                .neutralButtonText
                ?.let { text ->
                    GuidedAction.Simple(
                        title = text,
                        onClick = {
                            dialog.onResult?.invoke(AlertDialogState.Result.NEUTRAL)
                        }
                    )
                },
            dialog
                .positiveButtonText
                ?.let { text ->
                    GuidedAction.Simple(
                        title = text,
                        onClick = {
                            dialog.onResult?.invoke(AlertDialogState.Result.POSITIVE)
                        }
                    )
                }
        )

        // Removing the null entries keeps absent buttons from producing empty actions.
        holder.updateActions(actions.filterNotNull())
        holder.updateScreen(
            title = dialog.title,
            description = dialog.message
        )
    }
}

package by.a1.smartphone.screens.personal.paymentCards

import android.content.res.Resources

import by.a1.common.R
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.common.utils.dialog.defaultAlertDialogButton

/**
 * Dismiss goes on the left button and the delete confirmation on the right. The message shows the
 * card's last four digits.
 */
fun PaymentsCardsDialogState.toDialogUiState(
    resources: Resources,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) =
    AlertDialogUiState(
        buttonType = AlertDialogType.Question(
            leftButton = defaultAlertDialogButton(onDismiss),
            rightButton = DialogButtonInfo(
                text = resources.getString(R.string.delete),
                action = onConfirm,
            ),
        ),
        contentType = AlertDialogContentType.Text(
            resources.getString(R.string.delete_card_question, cardToDelete.last4),
        ),
    )

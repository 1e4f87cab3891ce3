/*
 * Converts SubscribeHandler dialog requests into dialog UI state. The top-level toDialogUiState
 * dispatches on the ShowDialog variant to a per-variant builder. When dismissBeforeEveryAction is
 * set, it wraps each navigation or confirm callback so that onDismiss runs first. Question dialogs
 * carry a cancel button and one action button, while in-progress and payment-error cases get a
 * single-button warning. Variants not matched yield null.
 */
package by.a1.smartphone.screens.payments.dialogs

import android.content.res.Resources

import by.a1.smartphone.R
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.formatPlanPrice
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.utils.dialog.defaultAlertDialogButton

/**
 * A null result means no dialog state is built for that variant, since it falls into the else
 * branch.
 */
fun SubscribeHandler.ShowDialog.toDialogUiState(
    resources: Resources,
    onConfirmSubscribe: () -> Unit,
    goToSubscriptions: () -> Unit,
    goToProfile: () -> Unit,
    onDismiss: () -> Unit,
    dismissBeforeEveryAction: Boolean = false,
): DialogUiState? {
    return when (this) {
        is SubscribeHandler.ShowDialog.ConfirmSubscribe -> {
            // Only the action callback is wrapped; onDismiss is passed as is, so the cancel button
            // calls it once and never twice.
            toDialogUiState(
                resources = resources,
                onConfirmSubscribe = {
                    if (dismissBeforeEveryAction) onDismiss()
                    onConfirmSubscribe()
                },
                onDismiss = onDismiss,
            )
        }

        is SubscribeHandler.ShowDialog.ConflictingProductsWarning -> {
            toDialogUiState(
                resources = resources,
                goToSubscriptions = {
                    if (dismissBeforeEveryAction) onDismiss()
                    goToSubscriptions()
                },
                onDismiss = onDismiss,
            )
        }

        SubscribeHandler.ShowDialog.FillFullName -> {
            SubscribeHandler.ShowDialog.FillFullName.toDialogUiState(
                resources = resources,
                goToProfile = {
                    if (dismissBeforeEveryAction) onDismiss()
                    goToProfile()
                },
                onDismiss = onDismiss,
            )
        }

        SubscribeHandler.ShowDialog.PaymentAlreadyInProgress -> {
            SubscribeHandler.ShowDialog.PaymentAlreadyInProgress.toDialogUiState(
                resources = resources,
                onDismiss = onDismiss
            )
        }

        is SubscribeHandler.ShowDialog.PaymentError -> {
            // Payment errors are built inline: the message is the reason text from errorStatus,
            // and the only button is dismiss.
            AlertDialogUiState(
                type = AlertDialogType.Warning(dismissButton = defaultAlertDialogButton(onDismiss)),
                message = AlertDialogContentType.Text(errorStatus.getReasonMessage(resources))
            )
        }

        else -> null
    }
}

fun SubscribeHandler.ShowDialog.ConfirmSubscribe.toDialogUiState(
    resources: Resources,
    onConfirmSubscribe: () -> Unit,
    onDismiss: () -> Unit,
): AlertDialogUiState {
    // price is null when the state has no plan-to-method pair or when the formatted price has no
    // evergreen text; the pair is destructured into plan and payment method.
    val price = state.planToMethod?.let { (plan, method) -> plan.formatPlanPrice(resources, method) }?.evergreenPriceText
    // With a product name and a price, both go into the product_name_with_price string; with a
    // name but no price, the bare name is used; with no name, productName stays null.
    val productName = state.productName?.let { product -> price?.let { resources.getString(by.a1.common.R.string.product_name_with_price, product, it) } ?: product }
    // A known product name yields the subscribe question; otherwise the purchase question is
    // formatted with the price alone.
    val title = if (productName != null) {
        resources.getString(by.a1.common.R.string.subscribe_question, productName)
    } else {
        resources.getString(by.a1.common.R.string.purchase_question, price)
    }
    // A missing or blank joined list leaves productsError null; otherwise the names, for example
    // "A, B", fill the plan conflict message.
    val productsError = state.productsToUnsubscribe
        ?.joinToString(", ")
        ?.takeIf { it.isNotBlank() }
        ?.let { resources.getString(by.a1.common.R.string.plan_conflict_message, it) }
    // title is never null, so the message is either the title alone or the title and the conflict
    // text separated by a blank line.
    val message = listOfNotNull(title, productsError).joinToString("\n\n")

    return AlertDialogUiState(
        type = AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(text = resources.getString(R.string.subscribe), onClick = onConfirmSubscribe),
        ),
        message = AlertDialogContentType.Text(text = message),
    )
}

/**
 * Unlike the confirm dialog, this list is non-null, and the result has a fixed error title with
 * its confirm button leading to the user's subscriptions.
 */
fun SubscribeHandler.ShowDialog.ConflictingProductsWarning.toDialogUiState(
    resources: Resources,
    goToSubscriptions: () -> Unit,
    onDismiss: () -> Unit,
): AlertDialogUiState {
    // Here names are joined with ", ". An empty list leaves the body null, so only the
    // error title is shown.
    val productsError = productsToUnsubscribe
        .joinToString(", ")
        .takeIf { it.isNotBlank() }
        ?.let { resources.getString(R.string.plan_conflict_message_alt, it) }

    return AlertDialogUiState(
        type = AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(text = resources.getString(R.string.my_subscriptions), onClick = goToSubscriptions),
        ),
        title = AlertDialogContentType.Text(text = resources.getString(R.string.error)),
        message = productsError?.let { AlertDialogContentType.Text(text = productsError) }
    )
}

/**
 * The text is fixed; the confirm button calls goToProfile, which the dispatcher may have wrapped
 * to dismiss first.
 */
fun SubscribeHandler.ShowDialog.FillFullName.toDialogUiState(
    resources: Resources,
    goToProfile: () -> Unit,
    onDismiss: () -> Unit,
): AlertDialogUiState {
    return AlertDialogUiState(
        type = AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(text = resources.getString(R.string.go_to_profile), onClick = goToProfile),
        ),
        message = AlertDialogContentType.Text(text = resources.getString(R.string.please_fill_your_full_name)),
    )
}

fun SubscribeHandler.ShowDialog.PaymentAlreadyInProgress.toDialogUiState(
    resources: Resources,
    onDismiss: () -> Unit,
): AlertDialogUiState {
    // A warning with one dismiss button and a fixed in-progress message; the dispatcher passes no
    // other callback here.
    return AlertDialogUiState(
        type = AlertDialogType.Warning(dismissButton = defaultAlertDialogButton(onDismiss)),
        message = AlertDialogContentType.Text(text = resources.getString(R.string.payment_in_progress_error)),
    )
}

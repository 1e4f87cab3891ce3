/*
 * Maps a pending SubscribeHandler dialog event to the attention box shown on TV, choosing the text
 * and buttons for each dialog kind. Each button clears the replay cache of eventShowDialog, so the
 * same dialog is not replayed to a later collector. Buttons then run the caller's callback where
 * one applies. Only a confirmed subscribe calls onConfirm and subscribeConfirmed. The conflict
 * warning calls onSuccess only from its access button. The four simple notices call onSuccess from
 * every exit.
 */
package by.a1.androidTv.screens.subscriptionsPayments

import android.content.res.Resources
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxActions
import by.a1.androidTv.newscreens.base.attention.data.AttentionBoxData
import by.a1.common.helpers.payment.SubscribeHandler
import com.talnemex.libapplication.ApplicationBase

/**
 * Turns the pending dialog into attention box data, or null when there is none. Every action clears
 * eventShowDialog's replayed event, the pending dialog.
 */
fun createDialog(
    dialog: SubscribeHandler.ShowDialog?,
    subscribeHandler: SubscribeHandler,
    resources: Resources,
    onSuccess: (() -> Unit)?,
    onConfirm: (() -> Unit)?,
): AttentionBoxData? =
    when(dialog) {
        is SubscribeHandler.ShowDialog.ConfirmSubscribe -> {
            // Access runs onConfirm first, then subscribeConfirmed, and clears the cache last.
            // Close and back only clear the cache, so the purchase is never confirmed from them.
            val attentionDialog = AttentionBoxData(
                description = subscribeHandler.buildConfirmSubscribeMessage(dialog),
                actions = AttentionBoxActions(
                    onAccess = {
                        onConfirm?.invoke()
                        subscribeHandler.subscribeConfirmed()
                        subscribeHandler.eventShowDialog.resetReplayCache()
                                   },
                    onClose = { subscribeHandler.eventShowDialog.resetReplayCache() },
                    onBack = { subscribeHandler.eventShowDialog.resetReplayCache() }
                ),
                accessButtonText = resources.getString(R.string.N2),
                closeButtonText = resources.getString(R.string.u)
            )
            attentionDialog
        }

        is SubscribeHandler.ShowDialog.ConflictingProductsWarning -> {
            // A null conflict message still yields a box, with an empty description. Access clears
            // the cache before running onSuccess.
            val attentionDialog = AttentionBoxData(
                description = subscribeHandler.buildConflictingProductsMessage(dialog) ?: "",
                actions = AttentionBoxActions(
                    onAccess = {
                        subscribeHandler.eventShowDialog.resetReplayCache()
                        onSuccess?.invoke()
                    },
                    onClose = { subscribeHandler.eventShowDialog.resetReplayCache() },
                    onBack = { subscribeHandler.eventShowDialog.resetReplayCache() }
                ),
                accessButtonText = resources.getString(R.string.V0),
                closeButtonText = resources.getString(R.string.u)
            )
            attentionDialog
        }

        // The four notices share one box with a single access button. No closeButtonText is
        // passed, so AttentionBoxData's default is used.
        SubscribeHandler.ShowDialog.FillFullName,
        SubscribeHandler.ShowDialog.PaymentAlreadyInProgress,
        SubscribeHandler.ShowDialog.NeedShowIndirectPayment,
        is SubscribeHandler.ShowDialog.PaymentError -> {
            val attentionDialog = AttentionBoxData(
                description = when (dialog) {
                    SubscribeHandler.ShowDialog.FillFullName -> resources.getString(R.string.H1)
                    SubscribeHandler.ShowDialog.PaymentAlreadyInProgress -> resources.getString(R.string.y1)
                    // The f3 string is passed as the format argument of z1.
                    SubscribeHandler.ShowDialog.NeedShowIndirectPayment -> resources.getString(R.string.z1,
                        resources.getString(R.string.f3))
                    is SubscribeHandler.ShowDialog.PaymentError -> dialog.errorStatus.getReasonMessage(ApplicationBase.instance.resources)
                    else -> ""
                },
                actions = AttentionBoxActions(
                    onAccess = {
                        when (dialog) {
                            // All three access branches clear the cache and then run onSuccess, as
                            // close and back do, so any way out of a notice calls onSuccess.
                            SubscribeHandler.ShowDialog.FillFullName -> {
                                subscribeHandler.eventShowDialog.resetReplayCache()
                                onSuccess?.invoke()
                            }

                            SubscribeHandler.ShowDialog.NeedShowIndirectPayment -> {
                                subscribeHandler.eventShowDialog.resetReplayCache()
                                onSuccess?.invoke()
                            }

                            SubscribeHandler.ShowDialog.PaymentAlreadyInProgress, is SubscribeHandler.ShowDialog.PaymentError -> {
                                subscribeHandler.eventShowDialog.resetReplayCache()
                                onSuccess?.invoke()
                            }

                            else -> {}
                        }
                    },
                    onClose = {
                        subscribeHandler.eventShowDialog.resetReplayCache()
                        onSuccess?.invoke()
                    },
                    onBack = {
                        subscribeHandler.eventShowDialog.resetReplayCache()
                        onSuccess?.invoke()
                    }
                ),
                accessButtonText = resources.getString(R.string.n1),
            )
            attentionDialog
        }

        // No pending dialog means nothing is shown.
        null -> null
    }

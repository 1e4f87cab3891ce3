package by.a1.smartphone.screens.personal.paymentCards

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.common.utils.dialog.defaultAlertDialogButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import by.a1.common.payments.cards.PaymentCardItem
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.common.utils.onBackgroundMedium
import by.a1.common.utils.onSurfaceHigh
import by.a1.common.utils.onSurfaceMedium
import by.a1.common.utils.dialog.CustomDialog
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding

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
        type = AlertDialogType.Question(
            dismissButton = defaultAlertDialogButton(onDismiss),
            confirmButton = DialogButtonInfo(
                text = resources.getString(R.string.delete),
                onClick = onConfirm,
            ),
        ),
        message = AlertDialogContentType.Text(
            resources.getString(R.string.delete_card_question, cardToDelete.last4),
        ),
    )

/**
 * Lists the user's saved payment cards. Delete taps and dialog answers are sent to the view model
 * as actions, and the screen renders whatever dialog state.dialogState describes.
 */
class PaymentCardsFragment : ComposeFragment<PaymentCardsViewModel>(
    PaymentCardsViewModel::class,
    { _, _ -> PaymentCardsViewModel() }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Set on every composition, so the toolbar title stays in place after recomposition.
        stateToolbarTitle.value = getString(R.string.my_cards)
        BindPageToComposable(data.stateHandler) { state: PaymentsCardsState ->
            val dialogUiState = remember(state.dialogState) {
                if (state.dialogState != null) {
                    state.dialogState.toDialogUiState(
                        resources,
                        { data.sendAction(PaymentCardsAction.Dialog.Confirm(state.dialogState.cardToDelete)) },
                        { data.sendAction(PaymentCardsAction.Dialog.Dismiss) }
                    )
                } else {
                    null
                }
            }
            CustomDialog(dialogUiState) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding())
                ) {
                    if (state.cards.isEmpty()) {
                        // This placeholder is shown only when the list is empty, so its key never
                        // appears alongside card ids.
                        item(key = R.string.not_found) {
                            NoCardsText()
                        }
                    }
                    // Cards are keyed by id, so ids must be unique within state.cards; Compose's
                    // LazyColumn rejects duplicate keys. Stable keys also keep each row's state
                    // when cards are removed.
                    items(state.cards, key = { it.id }) {
                        PaymentCard(
                            card = it,
                            onDeleteClicked = {
                                data.sendAction(PaymentCardsAction.DeleteCard(it))
                            }
                        )
                    }
                }
            }
        }
    }

    // A single card row. It only reports the delete tap; confirmation is left to the caller's
    // action flow.
    @Composable
    fun PaymentCard(
        card: PaymentCardItem,
        onDeleteClicked: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the text column take the remaining width, keeping the delete button
            // at the row's end.
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The brand line is skipped when brand is null; the last4 line below is always
                // shown.
                card.brand?.let { brand ->
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        text = brand,
                        color = MaterialTheme.colors.onSurfaceHigh,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = dimensionResource(R.dimen.margin_micro)),
                    text = stringResource(
                        R.string.payment_existing_card,
                        card.last4
                    ),
                    color = MaterialTheme.colors.onSurfaceMedium,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.body2
                )
            }
            IconButton(onClick = { onDeleteClicked() }) {
                Icon(
                    contentDescription = null,
                    painter = painterResource(R.drawable.ic_delete),
                    tint = MaterialTheme.colors.onSurfaceMedium
                )
            }
        }
    }

    // Centered message shown in place of the list when there are no cards.
    @Composable
    fun NoCardsText() {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            text = stringResource(R.string.not_found),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.onBackgroundMedium
        )
    }
}

/*
 * Renders the payment cards screen in Compose as a list of cards, each with a delete button, plus
 * an empty-state text when there are none and a confirmation dialog driven by the view model's
 * page state. User actions go back to PaymentCardsViewModel through handle as PaymentCardsIntent
 * values. The resulting state then redraws the screen through bindPageToComposable.
 */
package com.talnemex.smartphone.screens.personal.paymentCards

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.talnemex.common.DrawableRes
import com.talnemex.common.utils.iconColor
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.talnemex.common.CommonDimens
import com.talnemex.common.StringRes
import com.talnemex.common.payments.cards.PaymentCardItem
import com.talnemex.common.ui.pagestate.bindPageToComposable
import com.talnemex.common.utils.additionalText
import com.talnemex.common.utils.bodyText
import com.talnemex.common.utils.primaryText
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding

/**
 * Composable payment-card icon, tinted with the theme's icon colour and given no content
 * description.
 */
private val iconContent: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = DrawableRes.ic_payment_card),
        contentDescription = null,
        tint = MaterialTheme.colors.iconColor
    )
}

class PaymentCardsFragment: ComposeFragment<PaymentCardsViewModel>(PaymentCardsViewModel::class, { PaymentCardsViewModel() }) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The toolbar title is assigned from the string resource each time Screen composes.
        toolbarTitleState.value = getString(StringRes.payment_cards)
        viewModel.stateHandler.bindPageToComposable { state ->
            // The dialog UI state is rebuilt only when the dialog state changes
            CustomDialog(dialogState = remember(state.dialog) {
                state.dialog?.let {
                    // When state.dialog is null the remembered value is null and no dialog content
                    // is built. The onConfirm lambda is created together with the remembered
                    // value, so it uses the state from the composition in which state.dialog last
                    // changed, and it reads that dialog's id only when clicked.
                    createDialogUiState(
                        value = it,
                        resources = resources,
                        onConfirm = { viewModel.handle(PaymentCardsIntent.Dialog.ConfirmDelete(state.dialog!!.id)) },
                        onDismiss = { viewModel.handle(PaymentCardsIntent.Dialog.Dismiss) }
                    )
                }
            }) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding),
                ) {
                    val cards = state.cards
                    // The empty-state row, keyed by the resource id, is added only when there are
                    // no cards, so its key can never clash with a card id. With zero cards the
                    // items call below adds nothing, so exactly one row is shown.
                    if (cards.isEmpty()) {
                        item(StringRes.payment_cards_empty) {
                            NoCardsText()
                        }
                    }
                    // Rows are keyed by card id, so ids must be unique within the list; with three
                    // cards this yields three rows and no empty-state text.
                    items(
                        count = cards.size,
                        key = { index -> cards[index].id }
                    ) { index ->
                        val card = cards[index]
                        PaymentCard(card) {
                            // Clicking delete only sends DeleteCard with the card and does not
                            // remove the row itself; the list changes only through new state.
                            viewModel.handle(PaymentCardsIntent.DeleteCard(card))
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun NoCardsText() {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(CommonDimens.contentSidePadding)),
            text = stringResource(StringRes.payment_cards_empty),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.bodyText,
            style = MaterialTheme.typography.body1
        )
    }

    @Composable
    fun PaymentCard(card: PaymentCardItem, onDeleteClicked: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(CommonDimens.contentSidePadding),
                    vertical = dimensionResource(CommonDimens.itemVerticalPadding)
                )
        ) {
            // The column takes weight(1f), the width left after the button, so the delete
            // IconButton stays at the row's end.
            Column(
                modifier = Modifier.wrapContentWidth().weight(1f),
            ) {
                // The brand line is shown only when the brand is non-null, while the last-digits
                // line below always appears.
                card.brand?.let {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        text = it,
                        textAlign = TextAlign.Start,
                        color = MaterialTheme.colors.primaryText,
                        style = MaterialTheme.typography.subtitle1,
                    )

                }
                // card.last4 is passed as a format argument to the payment_card_last_digits string
                // resource.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = dimensionResource(CommonDimens.spacing)),
                    text = stringResource(StringRes.payment_card_last_digits, card.last4),
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colors.additionalText,
                    style = MaterialTheme.typography.body2,
                )
            }
            IconButton(onClick = { onDeleteClicked() }) {
                Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
            }
        }
    }
}

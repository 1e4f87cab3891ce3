/*
 * Turns an unsubscription state that still needs the user's confirmation into dialog UI state. A
 * retention state becomes a bottom sheet built from its popup: an optional image, the body text, a
 * gradient button for a deeplink action and a clickable text for a confirm action. A plain
 * unsubscribe state becomes a question alert with dismiss and unsubscribe buttons. The dispatching
 * function picks the builder by subtype and passes on only the callbacks that builder uses. No
 * callback runs while the state is built; each is captured in a click or dismiss lambda and fires
 * only on user input.
 */
package by.a1.smartphone.screens.payments.dialogs

import android.content.res.Resources
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import coil.compose.rememberAsyncImagePainter
import by.a1.common.api.meta.popup.PopupAction
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.utils.customTextStyle
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.BottomSheetUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.utils.dialog.defaultAlertDialogButton
import by.a1.common.widgets.ButtonGradientM3
import by.a1.smartphone.R

/**
 * The when has no else branch, so it compiles only because it covers every ConfirmRequired
 * subtype; a new subtype must get its own branch here. Retention never receives resources or
 * onUnsubscribe, and Unsubscribe never receives the deeplink or confirmation handlers.
 */
fun UnsubscriptionState.ConfirmRequired.toDialogUiState(
    resources: Resources,
    onDismissSubscription: (subscription: SubscriptionItem) -> Unit,
    onUnsubscribe: (subscription: SubscriptionItem) -> Unit,
    onUnsubscribeWithConfirmation: (subscription: SubscriptionItem, actionId: String) -> Unit,
    onHandleDeeplink: (uri: Uri) -> Unit
): DialogUiState = when (this) {
    is UnsubscriptionState.ConfirmRequired.Retention -> toDialogUiState(
        onHandleDeeplink,
        onUnsubscribeWithConfirmation,
        onDismissSubscription,
    )
    is UnsubscriptionState.ConfirmRequired.Unsubscribe -> toDialogUiState(
        resources,
        onDismissSubscription,
        onUnsubscribe
    )
}

/**
 * Dismissing the sheet in any way reports this state's subscription through onDismissSubscription.
 * Only popup.title, popup.image, popup.body and the first Deeplink and first Confirm actions are
 * shown; Survey actions and any later actions of either kind are ignored. If neither action
 * exists, the sheet shows only the image and the body.
 */
fun UnsubscriptionState.ConfirmRequired.Retention.toDialogUiState(
    handleDeeplink: (uri: Uri) -> Unit,
    onUnsubscribeWithConfirmation: (subscription: SubscriptionItem, actionId: String) -> Unit,
    onDismissSubscription: (subscription: SubscriptionItem) -> Unit,
): BottomSheetUiState {
    // Both lookups run once when the state is built, not on every recomposition, and the content
    // lambda captures their results.
    val deeplinkAction = popup.actions.filterIsInstance<PopupAction.Deeplink>().firstOrNull()
    val confirmAction = popup.actions.filterIsInstance<PopupAction.Confirm>().firstOrNull()
    return BottomSheetUiState(
        onDismiss = { onDismissSubscription(subscription) },
        bottomSheetTitle = popup.title,
        content = {
            Column(
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The whole image box is skipped when there is no image, so the sheet then starts
                // directly with the body text.
                if (popup.image != null) {
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.7777778F)
                            .padding(
                                start = dimensionResource(R.dimen.promocode_bottomsheet_image_horizontal_padding),
                                top = dimensionResource(R.dimen.small_spacer_padding),
                                end = dimensionResource(R.dimen.promocode_bottomsheet_image_horizontal_padding)
                            )
                    ) {
                        val density = LocalDensity.current
                        val width = with(density) { minWidth.toPx().toInt() }
                        // Without a minimum height, derive it from the width at a 16:9 ratio
                        val height = with(density) {
                            // Example: minWidth 360.dp at density 2.0 gives a width of 720 px and,
                            // when minHeight is 0.dp, a height of 720 / 1.7777778, which toInt
                            // truncates to about 405 px.
                            if (minHeight == 0.dp) minWidth.toPx()
                                .div(1.7777778f)
                                .toInt() else minHeight.toPx()
                                .toInt()
                        }
                        // The image model is copied with the box's pixel size before its URL is
                        // built, so the request matches the space it fills; Crop scales it to
                        // cover the box and cuts off any overflow.
                        Image(
                            painter = rememberAsyncImagePainter(
                                model = popup.image?.copy(width = width, height = height)?.buildImageUrlFor()
                            ),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // The body is parsed as HTML in compact mode, and trim removes leading and
                // trailing whitespace, such as the newlines that block tags leave behind. toString
                // then drops all spans, so bold or link markup shows as plain text.
                Text(
                    text = HtmlCompat.fromHtml(
                        popup.body, HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).trim().toString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = dimensionResource(R.dimen.default_item_padding_3x),
                            vertical = dimensionResource(R.dimen.small_spacer_padding)
                        ),
                    color = colorResource(R.color.white_v3),
                    textAlign = TextAlign.Center,
                )
                if (deeplinkAction != null) {
                    // The keys include the handler and the action, so a new state or handler
                    // rebuilds the click lambda instead of keeping a stale one.
                    ButtonGradientM3(
                        onClick = remember(
                            handleDeeplink,
                            deeplinkAction
                        ) {
                            {
                                // Following the offer only opens its deeplink; the unsubscription
                                // is confirmed through the confirm action's link alone.
                                handleDeeplink(
                                    Uri.parse(deeplinkAction.url)
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        height = dimensionResource(R.dimen.promocode_button_height),
                    ) {
                        // The button label is the deeplink action's own title, not a string
                        // resource.
                        Text(
                            text = deeplinkAction.title,
                            color = colorResource(R.color.white_v3),
                            style = customTextStyle()
                        )
                    }
                }
                // The confirm action is drawn as clickable centred text rather than a button. A
                // tap calls onUnsubscribeWithConfirmation with the subscription and the action id.
                // The remember key includes this state because the lambda reads subscription from
                // it.
                if (confirmAction != null) {
                    Text(
                        text = confirmAction.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = dimensionResource(R.dimen.margin_small_and_quarter) +
                                        dimensionResource(R.dimen.button_text_vertical_padding),
                                bottom = dimensionResource(R.dimen.button_text_vertical_padding)
                            )
                            .clickable(
                                onClick = remember(
                                    onUnsubscribeWithConfirmation, this@toDialogUiState, confirmAction
                                ) {
                                    { onUnsubscribeWithConfirmation(subscription, confirmAction.id) }
                                }
                            ),
                        color = colorResource(R.color.action_v3),
                        textAlign = TextAlign.Center,
                        style = customTextStyle()
                    )
                }
                // The spacer keeps a small gap between the last visible element and the bottom of
                // the sheet.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.small_spacer_padding)))
            }
        }
    )
}

/**
 * Survey and Confirm actions both pass the action id to onUnsubscribeWithConfirmation; a Deeplink
 * action parses its url only when clicked, not when the button is created. The when has no else,
 * so a new PopupAction subtype must be mapped here before this compiles.
 */
fun PopupAction.toDialogButtonInfo(
    subscription: SubscriptionItem,
    handleDeeplink: (uri: Uri) -> Unit,
    onUnsubscribeWithConfirmation: (subscription: SubscriptionItem, actionId: String) -> Unit
): DialogButtonInfo = DialogButtonInfo(
    text = title,
    onClick = when (this) {
        is PopupAction.Survey -> {
            { onUnsubscribeWithConfirmation(subscription, id) }
        }
        is PopupAction.Confirm -> {
            { onUnsubscribeWithConfirmation(subscription, id) }
        }
        is PopupAction.Deeplink -> {
            { handleDeeplink(Uri.parse(url)) }
        }
    }
)

/**
 * The message puts the product name into the unsubscribe_question string. The confirm button
 * reports the subscription through onUnsubscribe, while the dismiss button comes from
 * defaultAlertDialogButton.
 */
fun UnsubscriptionState.ConfirmRequired.Unsubscribe.toDialogUiState(
    resources: Resources,
    onDismissSubscription: (subscription: SubscriptionItem) -> Unit,
    onUnsubscribe: (subscription: SubscriptionItem) -> Unit,
): AlertDialogUiState = AlertDialogUiState(
    type = AlertDialogType.Question(
        dismissButton = defaultAlertDialogButton {
            // Dismissing reports the same subscription the dialog was built for.
            onDismissSubscription(subscription)
        },
        confirmButton = DialogButtonInfo(
            text = resources.getString(R.string.unsubscribe),
            onClick = {
                onUnsubscribe(subscription)
            }
        ),
    ),
    message = AlertDialogContentType.Text(
        text = resources.getString(
            R.string.unsubscribe_question,
            subscription.product.name
        )
    )
)

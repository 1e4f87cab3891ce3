/*
 * Turns a pending unsubscription confirmation into the state of the dialog that asks the user to
 * confirm it. The dispatcher at the top picks one of two builders by the state's subtype. The
 * plain confirmation gets a cancel/unsubscribe button pair and a message from string resources.
 * The retention case gets a composable body built from the server popup: an optional image, an
 * HTML text, an optional deeplink button and an optional confirm link. Every user action is
 * reported back through the callbacks the caller passes in, each carrying the state's
 * subscription.
 */
package com.talnemex.smartphone.screens.payments.dialogs

import android.content.res.Resources
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import coil.compose.rememberAsyncImagePainter
import com.talnemex.common.api.meta.popup.PopupAction
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.payments.base.UnsubscriptionState
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.utils.TextStyleFactory
import com.talnemex.common.widgets.ButtonGradientM3
import com.talnemex.smartphone.screens.common.ConfirmDialogUiState
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.common.DialogBody
import com.talnemex.smartphone.screens.common.DialogButton
import com.talnemex.smartphone.screens.common.DialogButtons
import com.talnemex.smartphone.screens.common.RetentionDialogUiState
import com.talnemex.smartphone.screens.common.dismissDialogButton
import res.AppColors
import res.Dimens
import res.StringResources

/**
 * The `when` has no else branch, so these two subtypes are all there are. Only the Unsubscribe
 * branch uses `resources`, because the Retention dialog takes its texts from the popup.
 */
fun UnsubscriptionState.ConfirmRequired.toDialogUiState(
    resources: Resources,
    onDismissSubscription: (SubscriptionItem) -> Unit,
    onUnsubscribe: (SubscriptionItem) -> Unit,
    onUnsubscribeWithConfirmation: (SubscriptionItem, String) -> Unit,
    onHandleDeeplink: (Uri) -> Unit,
): CustomDialogState = when (this) {
    is UnsubscriptionState.ConfirmRequired.Unsubscribe -> toDialogUiState(
        resources = resources,
        onDismissSubscription = onDismissSubscription,
        onUnsubscribe = onUnsubscribe,
    )

    is UnsubscriptionState.ConfirmRequired.Retention -> toDialogUiState(
        onDismissSubscription = onDismissSubscription,
        onUnsubscribeWithConfirmation = onUnsubscribeWithConfirmation,
        handleDeeplink = onHandleDeeplink,
    )
}

/**
 * Builds a two-button dialog: the dismiss button cancels the unsubscription and the positive
 * button carries it out.
 */
fun UnsubscriptionState.ConfirmRequired.Unsubscribe.toDialogUiState(
    resources: Resources,
    onDismissSubscription: (SubscriptionItem) -> Unit,
    onUnsubscribe: (SubscriptionItem) -> Unit,
): ConfirmDialogUiState {
    val buttons = DialogButtons.ButtonPair(
        negativeButton = dismissDialogButton {
            // Dismissing reports the same subscription back, so the caller can drop the pending
            // confirmation.
            onDismissSubscription(subscription)
        },
        positiveButton = DialogButton(
            text = resources.getString(StringResources.unsubscribe),
            onClick = {
                onUnsubscribe(subscription)
            },
        ),
    )
    // The product name fills the format argument of the confirmation string.
    val body = DialogBody.DialogMessage(
        message = resources.getString(StringResources.unsubscribeConfirmationMessage, subscription.product.name),
    )
    return ConfirmDialogUiState(
        buttons = buttons,
        message = body,
    )
}

/**
 * `deeplink` and `confirm` are looked up once, when the state is built. The `body` lambda runs
 * later, during composition, which is why it can call composable resource readers such as
 * dimensionResource.
 */
fun UnsubscriptionState.ConfirmRequired.Retention.toDialogUiState(
    handleDeeplink: (Uri) -> Unit,
    onUnsubscribeWithConfirmation: (SubscriptionItem, String) -> Unit,
    onDismissSubscription: (SubscriptionItem) -> Unit,
): RetentionDialogUiState {
    // Only the first Deeplink action is used and any others are ignored. It is null when the popup
    // has none, and then no button is drawn.
    val deeplink = popup
        .actions
        .filterIsInstance<PopupAction.Deeplink>()
        .firstOrNull()
    // The same rule applies to Confirm actions: the first one wins, and null hides the confirm
    // link.
    val confirm = popup
        .actions
        .filterIsInstance<PopupAction.Confirm>()
        .firstOrNull()

    // Dismissing the retention dialog goes through the same callback as the plain dialog's dismiss
    // button.
    return RetentionDialogUiState(
        onDismiss = { onDismissSubscription(subscription) },
        title = popup.title,
        body = {
            Column(
                modifier = Modifier.padding(
                    horizontal = dimensionResource(Dimens.dialogHorizontalPadding),
                ),
            ) {
                // The image block, with its fixed 16:9 box, is left out completely when the popup
                // has no image.
                popup.image?.let { image ->
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(16f / 9f)
                            .padding(
                                start = dimensionResource(Dimens.imageHorizontalPadding),
                                end = dimensionResource(Dimens.imageHorizontalPadding),
                                top = dimensionResource(Dimens.verticalSpacing),
                                bottom = 0.dp,
                            ),
                    ) {
                        // Dp sizes are converted to pixels so the image URL can request a bitmap
                        // that fits the box.
                        val density = LocalDensity.current
                        // For example, a maxWidth of 320.dp at density 2 gives 640 px.
                        val width = maxWidth.let { with(density) { it.toPx() }.toInt() }
                        // Without a height constraint the height follows the 16:9 ratio of the width
                        val height = if (maxHeight == 0.dp) {
                            (maxWidth.let { with(density) { it.toPx() } } / (16f / 9f)).toInt()
                        } else {
                            // When the box is bounded, its real height is used, so the same
                            // 320.dp-wide box at density 2 asks for 640×360.
                            maxHeight.let { with(density) { it.toPx() }.toInt() }
                        }

                        // The URL is null when Image.all returns null.
                        val url = Image.all(listOf(image))?.getImageUrl(width, height)

                        // The name is fully qualified because the imported `Image` refers to the
                        // content image class, not the composable.
                        androidx.compose.foundation.Image(
                            painter = rememberAsyncImagePainter(model = url),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
                // The HTML is parsed, trimmed of the leading and trailing whitespace that block
                // tags leave behind, and turned into a plain String. Converting to String drops
                // all styling spans.
                Text(
                    text = HtmlCompat.fromHtml(
                        popup.body,
                        HtmlCompat.FROM_HTML_MODE_COMPACT,
                    ).trim().toString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = dimensionResource(Dimens.textHorizontalPadding),
                            vertical = dimensionResource(Dimens.verticalSpacing),
                        ),
                    color = colorResource(id = AppColors.dialogText),
                    textAlign = TextAlign.Start,
                )
                // The deeplink button only opens the offer's link; the unsubscription is
                // confirmed through the confirm action's link alone.
                if (deeplink != null) {
                    // The button only hands the parsed link to `handleDeeplink`. It neither
                    // dismisses the dialog nor unsubscribes.
                    ButtonGradientM3(
                        onClick = {
                            handleDeeplink(Uri.parse(deeplink.url))
                        },
                        modifier = Modifier.fillMaxWidth(),
                        cornerRadius = dimensionResource(Dimens.buttonCornerRadius),
                    ) {
                        // The button label is the action's own title, not a string resource.
                        Text(
                            text = deeplink.title,
                            style = TextStyleFactory.buttonTextStyle(),
                            color = colorResource(id = AppColors.dialogText),
                        )
                    }
                }
                // Unsubscribing from the retention dialog happens only through this text. It
                // passes the confirm action's id along with the subscription.
                if (confirm != null) {
                    // The top gap is the sum of two dimensions, which separates the link from the
                    // button above it.
                    Text(
                        text = confirm.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = dimensionResource(Dimens.confirmTopPadding) + dimensionResource(Dimens.smallPadding),
                                bottom = dimensionResource(Dimens.smallPadding),
                            )
                            .clickable { onUnsubscribeWithConfirmation(subscription, confirm.id) },
                        color = colorResource(id = AppColors.confirmText),
                        textAlign = TextAlign.Start,
                        style = TextStyleFactory.buttonTextStyle(),
                    )
                }
                // Keeps spacing below the last element whichever optional parts were drawn.
                Spacer(modifier = Modifier.height(dimensionResource(Dimens.verticalSpacing)))
            }
        }
    )
}

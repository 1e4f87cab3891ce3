/*
 * Composable dialog building blocks for the TV screens. FullScreenDialog places a Box sized to the
 * activity's display inside a platform Dialog. NotificationDialog and PopUpNotificationDialog lay
 * out text with one or two buttons inside it, and each focuses one button when it first appears.
 * AccountDialog fills PopUpNotificationDialog's content slot, and ExitDialog configures
 * AccountDialog. SignInRequiredDialog and PurchaseRequiredDialog keep remembered MutableState
 * flags that move the user from one stage to the next: from a notification to the sign-in screen,
 * or from a product list to a payment page.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.MaterialTheme as TvMaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.signin.ui.SignInScreen
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.payments.ui.ContentPaymentOptionsPage
import by.a1.androidTv.screens.payments.ui.PaymentMethodSelectionPage
import by.a1.androidTv.screens.player.PlayerSubscriptionsPage
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.payments.products.items.PlanItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.testing.testTagsAsResourceId
import by.a1.uikit.theme.dialogBackground
import by.a1.uikit.theme.paletteLowX
import by.a1.uikit.theme.paletteUpG
import by.a1.uikit.theme.paletteUpN
import by.a1.uikit.theme.paletteUpO
import by.a1.uikit.theme.textSecondary
import by.a1.uikit.theme.textWarning
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.text.AutoScrollTextFillHeight
import kotlin.system.exitProcess

/**
 * Shows content in a Dialog covering the activity's display. isVisible picks a gradient or a flat
 * background. onDismiss, if not null, runs on the dialog's dismiss requests. fullContent clears
 * focus once when the content first appears.
 */
@Composable
fun FullScreenDialog(
    isVisible: Boolean = false,
    modifier: Modifier = Modifier,
    fullContent: Boolean = false,
    onDismiss: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // usePlatformDefaultWidth = false lifts the platform's default dialog width limit, so the
    // explicit display-sized modifier below can take effect.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val context = LocalActivity.current
        val density = LocalDensity.current
        // The dialog always covers the whole display of the activity
        val screenWidth = density.run { context.resources.displayMetrics.widthPixels.toDp() }
        val screenHeight = density.run { context.resources.displayMetrics.heightPixels.toDp() }
        // The caller's modifier is extended rather than replaced, so its own settings stay in the
        // chain ahead of the test-tag and size modifiers.
        val sizedModifier = modifier.testTagsAsResourceId().size(screenWidth, screenHeight)
        // isVisible only chooses the background here; the dialog is on screen whenever this
        // composable is in composition.
        val backGroundModifier =
            if (isVisible) {
                sizedModifier.background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            paletteUpN,
                            paletteUpO
                        )
                    )
                )
            } else {
                sizedModifier.background(paletteUpG)
            }

        Box(
            modifier = backGroundModifier
        ) {
            // content runs with the Box's scope as receiver, so callers can use BoxScope.align on
            // their children, as PopUpNotificationDialog does.
            content(this)
        }
        val focusManager = LocalFocusManager.current
        // The effect key is Unit, so it runs once when the dialog content enters composition;
        // fullContent is read only at that moment.
        LaunchedEffect(Unit) {
            if (fullContent) {
                focusManager.clearFocus()
            }
        }
    }
}

/**
 * Centered column with the title, or custom content, above a row holding an optional decline
 * button and an accept button. Focus starts on one of the two buttons.
 */
@Composable
fun NotificationDialog(
    onAccept: () -> Unit,
    onDecline: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    title: String = "",
    acceptButtonText: String = stringResource(id = R.string.dialog_yes),
    declineButtonText: String = stringResource(id = R.string.dialog_no),
    isDismissable: Boolean = true,
    isVisible: Boolean = false,
    content: (@Composable () -> Unit)? = null
) {
    // The requester is attached to at most one button: the decline button when isDismissable is
    // false, otherwise the accept button.
    val firsButtonFocusRequester = remember { FocusRequester() }
    FullScreenDialog(
        isVisible = isVisible,
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier.fillMaxSize(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // invoke() returns Unit, which is never null, so the title Text is used only when
            // content itself is null; given content replaces the title entirely.
            content?.invoke() ?: Text(
                text = title,
                modifier = Modifier.padding(horizontal = NewDimens.dialogTextPadding),
                color = paletteLowX,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )
            Row(
                modifier = Modifier.padding(top = NewDimens.dp32.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The decline button is composed only when onDecline is not null; otherwise the
                // row holds just the accept button.
                onDecline?.let {
                    NewButton(
                        modifier = Modifier
                            .widthIn(min = 150.dp)
                            .runIf(!isDismissable) { focusRequester(firsButtonFocusRequester) },
                        text = declineButtonText,
                        onClick = { onDecline() }
                    )
                }
                NewButton(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .widthIn(min = 150.dp)
                        .runIf(
                            isDismissable
                        ) { focusRequester(firsButtonFocusRequester) },
                    text = acceptButtonText,
                    onClick = { onAccept() }
                )
            }
        }
        // Runs once after the dialog content is composed and moves D-pad focus to whichever button
        // carries the requester.
        LaunchedEffect(Unit) {
            firsButtonFocusRequester.requestFocus()
        }
    }
}

/**
 * Pop-up card at 70% of the screen width on a translucent dialog background, centered over a flat
 * full-screen backdrop. It shows either custom content or the title, avatar, description and info
 * text, followed by the buttons.
 */
@Composable
fun PopUpNotificationDialog(
    onAccept: () -> Unit,
    onDecline: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    infoText: String? = null,
    title: String? = null,
    avatarPainter: Painter? = null,
    modifier: Modifier = Modifier,
    description: String? = null,
    acceptButtonText: String = stringResource(id = R.string.popup_accept),
    declineButtonText: String? = null,
    isDismissable: Boolean = true,
    iconSize: Dp = NewDimens.dp24.dp,
    content: (@Composable ColumnScope.() -> Unit)? = null
) {
    val firstButtonFocusRequester = remember { FocusRequester() }
    // Passing isVisible = false makes FullScreenDialog draw its flat paletteUpG background behind
    // the card.
    FullScreenDialog(
        isVisible = false,
        onDismiss = onDismiss
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .background(dialogBackground.copy(alpha = 0.8f))
                .borderIfFocused(true)
                .align(Alignment.Center),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(NewDimens.dp24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // invoke(this) returns Unit, never null, so the run block runs only when content
                // is null. Content given by the caller replaces all four optional texts and the
                // avatar but not the buttons.
                content?.invoke(this) ?: run {
                    title?.let {
                        Text(
                            text = it,
                            style = TvMaterialTheme.typography.titleLarge,
                        )
                    }
                    avatarPainter?.let {
                        // The caller's modifier goes to the avatar image, so it decides the
                        // image's size.
                        Image(
                            painter = it,
                            contentDescription = "avatar",
                            modifier = modifier,
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    description?.let {
                        Text(
                            text = it,
                            style = TvMaterialTheme.typography.titleMedium,
                        )
                    }
                    infoText?.let {
                        // The info text is limited to 60% of the column width and centered, so
                        // long text wraps into a narrower block.
                        Text(
                            it,
                            Modifier
                                .padding(vertical = NewDimens.dp28.dp)
                                .fillMaxWidth(0.6f), textAlign = TextAlign.Center,
                            style = TvMaterialTheme.typography.bodyMedium.copy(color = textSecondary)
                        )
                    }
                }
                Row(
                    modifier = Modifier.padding(top = NewDimens.dp20.dp),
                    horizontalArrangement = Arrangement.spacedBy(NewDimens.dp20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Same focus rule as NotificationDialog. A null declineButtonText becomes an
                    // empty label rather than hiding the button; only a null onDecline hides it.
                    onDecline?.let {
                        NewButton(
                            modifier = Modifier.runIf(!isDismissable) {
                                focusRequester(firstButtonFocusRequester)
                            },
                            width = scale(NewDimens.dialogContentWidth),
                            text = declineButtonText.orEmpty(),
                            horizontalPadding = NewDimens.dp28.dp,
                            onClick = { onDecline() }
                        )
                    }
                    NewButton(
                        modifier = Modifier.runIf(isDismissable) {
                            focusRequester(firstButtonFocusRequester)
                        },
                        width = scale(NewDimens.dialogContentWidth),
                        text = acceptButtonText,
                        horizontalPadding = NewDimens.dp28.dp,
                        onClick = { onAccept() }
                    )
                }
            }
        }
        LaunchedEffect(Unit) {
            firstButtonFocusRequester.requestFocus()
        }
    }
}

/**
 * Two-stage sign-in flow. withNotification sets whether it starts at the notification or directly
 * at SignInScreen. Accepting the notification opens SignInScreen, success calls onSignedIn, and
 * dismissing either stage calls onDismiss.
 */
@Composable
fun SignInRequiredDialog(
    isFromPlayer: Boolean = false,
    onDismiss: () -> Unit,
    onSignedIn: () -> Unit,
    canGoBack: Boolean = false,
    withNotification: Boolean = true,
    notificationTitle: String = stringResource(id = R.string.sign_in_required_title),
    isPurchase: Boolean = false,
) {
    // The two flags start as opposites, and each transition below clears one before or while
    // setting the other.
    val showSignIn = remember { mutableStateOf(!withNotification) }
    val showNotification = remember { mutableStateOf(withNotification) }
    // Created once per dialog instance and handed to the sign-in screen
    val requestKey = remember { System.currentTimeMillis().toString() }

    if (showNotification.value) {
        // No onDecline is passed, so only the sign-in button is shown; leaving through a dismiss
        // request ends the flow with onDismiss.
        NotificationDialog(
            onAccept = {
                showNotification.value = false
                showSignIn.value = true
            },
            onDismiss = {
                showNotification.value = false
                onDismiss()
            },
            title = notificationTitle,
            acceptButtonText = stringResource(id = R.string.sign_in),
            isVisible = true
        )
    }
    if (showSignIn.value) {
        // Arguments are positional; the second is always true here and the last forwards
        // isPurchase.
        SignInScreen(
            isFromPlayer,
            true,
            canGoBack,
            requestKey,
            {
                // Clearing the flag before the callback removes SignInScreen on the next
                // recomposition, even if the caller keeps this composable in place.
                showSignIn.value = false
                onSignedIn()
            },
            {
                showSignIn.value = false
                onDismiss()
            },
            isPurchase
        )
    }
}

/**
 * Product list followed by a payment page. Choosing a product stores a PaymentDirection and sets
 * showPayment, which composes a second full-screen dialog for that direction.
 */
@Composable
fun PurchaseRequiredDialog(
    products: List<Purchasable.Product>,
    iconSize: Float,
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
    onBack: () -> Unit = {},
    onNext: () -> Unit = {},
    onLogin: () -> Unit = {},
    onNotNow: () -> Unit = {},
) {
    val showProducts = remember { mutableStateOf(true) }
    val showPayment = remember { mutableStateOf(false) }
    // Starts as Undefined, which the payment dialog renders as nothing until a product is chosen.
    val paymentDirection = remember { mutableStateOf<PaymentDirection>(PaymentDirection.Undefined()) }

    if (showProducts.value) {
        FullScreenDialog(
            isVisible = true,
            onDismiss = onDismiss
        ) {
            // The page receives iconSize as index and isVisible as selected. On selection, onBack
            // runs first, then the first plan's id is used. The product must have at least one
            // plan, and the first must be a PlanItem.Subscription; otherwise first() throws
            // NoSuchElementException or the cast throws ClassCastException.
            PlayerSubscriptionsPage(
                index = iconSize,
                selected = isVisible,
                products = products,
                selectedProduct = {
                    onBack()
                    paymentDirection.value = PaymentDirection.MethodSelection(
                        purchasableId = PurchasableIdentity.Product(it.id),
                        planId = (it.plans.first() as PlanItem.Subscription).id,
                        promoCode = null,
                    )
                    showPayment.value = true
                }
            )
        }
    }
    if (showPayment.value) {
        // Dismissing this dialog clears only showPayment, so the product list, whose flag is never
        // cleared, remains. MethodSelection gets every callback, ContentPaymentOptions gets only
        // onSuccess and onDismiss, and any other direction shows an empty dialog.
        FullScreenDialog(
            isVisible = true,
            onDismiss = { showPayment.value = false },
            content = {
                when (val pd = paymentDirection.value) {
                    is PaymentDirection.MethodSelection -> PaymentMethodSelectionPage(pd, onSuccess, onDismiss, onNext, onLogin, onNotNow)

                    is PaymentDirection.ContentPaymentOptions -> ContentPaymentOptionsPage(pd, onSuccess, onDismiss)

                    else -> Unit
                }
            }
        )
    }
}

/**
 * Account-style pop-up built by filling PopUpNotificationDialog's content slot, so that dialog's
 * own title, avatar and text parameters go unused. The stack is a one-line title, then the icon
 * and description, then an optional auto-scrolling subtitle, then an optional warning row.
 */
@Composable
fun AccountDialog(
    isVisible: Boolean = false,
    modifier: Modifier = Modifier,
    onAccept: () -> Unit,
    onDecline: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    title: String,
    iconPainter: Painter,
    description: String? = null,
    subtitle: String = "",
    warningText: String? = null,
    onAcceptButtonText: String,
    onDeclineButtonText: String,
    textAlign: TextAlign = TextAlign.Start,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    iconSize: Dp = NewDimens.dp24.dp
) {
    PopUpNotificationDialog(
        onAccept = onAccept,
        onDecline = onDecline,
        onDismiss = onDismiss,
        acceptButtonText = onAcceptButtonText,
        declineButtonText = onDeclineButtonText,
        iconSize = iconSize
    ) {
        // The title is cut to one line with an ellipsis and becomes focusable only when isVisible
        // is true.
        Text(
            text = title,
            modifier = Modifier.runIf(isVisible) { focusable() },
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TvMaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold)
        )
        Column(
            modifier = Modifier.padding(vertical = NewDimens.dialogContentPadding),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The caller's modifier sizes the icon image, as ExitDialog does with a fixed width
            // and aspect ratio.
            Image(
                painter = iconPainter,
                contentDescription = "avatar",
                modifier = modifier,
                contentScale = ContentScale.FillWidth
            )
            description?.let {
                // The explicit TextAlign.Center argument is merged over the style's textAlign, so
                // the description is centered whatever textAlign the caller passes.
                Text(
                    text = it,
                    textAlign = TextAlign.Center,
                    style = TvMaterialTheme.typography.bodyLarge.copy(
                        color = textSecondary,
                        fontWeight = FontWeight.W400,
                        textAlign = textAlign
                    )
                )
            }
        }
        // isNotBlank skips both empty and whitespace-only subtitles. align(horizontalAlignment)
        // works because this runs in PopUpNotificationDialog's ColumnScope.
        if (subtitle.isNotBlank()) {
            AutoScrollTextFillHeight(
                text = subtitle,
                style = TvMaterialTheme.typography.bodyLarge.copy(
                    color = textSecondary,
                    fontWeight = FontWeight.W400,
                    textAlign = textAlign
                ),
                isFocused = true,
                modifier = Modifier.align(horizontalAlignment).width(NewDimens.dialogContentWidth)
            )
        }
        // isNullOrEmpty lets a whitespace-only warning through, and the smart cast lets
        // warningText be used as a non-null String below.
        if (!warningText.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .padding(vertical = NewDimens.dp28.dp)
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp28.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The scaled size is computed once and used both as the painter's requested size
                // and as the image's layout size, so the two match.
                val attentionIconSize = scale(NewDimens.dp24.dp)
                Image(
                    painter = rememberSafePainterResource(
                        R.drawable.ic_attention,
                        ResourcePainterType.ICON,
                        attentionIconSize,
                        attentionIconSize
                    ),
                    contentDescription = "attention",
                    modifier = Modifier.size(attentionIconSize),
                    contentScale = ContentScale.FillWidth
                )
                Text(
                    text = warningText,
                    textAlign = TextAlign.Start,
                    style = TvMaterialTheme.typography.bodySmall.copy(
                        color = textWarning,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }
    }
}

/**
 * Asks whether to leave the app. The accept button carries the "no" label and only hides the
 * dialog through the shared state. The decline button carries the "yes" label and ends the
 * process.
 */
@Composable
fun ExitDialog(isVisible: MutableState<Boolean>) {
    val dialogImageWidth = scale(NewDimens.dp350.dp)
    // Height is the width divided by the same ratio passed to aspectRatio below, e.g. a scaled
    // width of 350dp gives about 196.9dp, so the painter is requested at the size the layout will
    // draw.
    val dialogImageHeight = Dp(dialogImageWidth.value / 1.7777778f)
    AccountDialog(
        isVisible = false,
        modifier = Modifier
            .width(dialogImageWidth)
            .aspectRatio(1.7777778f),
        onAccept = { isVisible.value = false },
        onDecline = {
            exitProcess(0)
        },
        onDismiss = { isVisible.value = false },
        title = stringResource(R.string.exit_dialog_title),
        iconPainter = rememberSafePainterResource(
            R.drawable.exit_dialog_image,
            ResourcePainterType.IMAGE,
            dialogImageWidth,
            dialogImageHeight
        ),
        description = stringResource(R.string.exit_dialog_description),
        onAcceptButtonText = stringResource(R.string.dialog_no),
        onDeclineButtonText = stringResource(R.string.dialog_yes),
        textAlign = TextAlign.Center,
        iconSize = NewDimens.dialogIconSize
    )
}

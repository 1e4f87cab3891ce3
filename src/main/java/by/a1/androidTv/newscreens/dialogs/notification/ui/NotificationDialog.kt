/*
 * Shows a notification as a full-screen dialog on a TV screen. On the left is a poster, and on the
 * right are a title and a scrolling description. A row of buttons sits in the bottom-right corner.
 * The dialog's size comes from the display size and the caller's fraction. The optional accept
 * button opens a deeplink through the router. When the dialog first appears, focus is requested
 * for that accept button. Its local showStatus flag tracks focus and controls whether the button
 * is enabled and drawn as focused.
 */
package by.a1.androidTv.newscreens.dialogs.notification.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.dialogs.notification.data.NotificationDialogData
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationCategory
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.text.AutoScrollTextFillHeight

/**
 * Has no state of its own apart from focus requesters and the accept button's focus flag. Reading,
 * dismissal and accept handling are all reported through the callbacks.
 */
@Composable
fun NotificationDialog(
    router: Router,
    showErrorDialog: () -> Unit,
    fraction: Float,
    isEnabled: Boolean,
    notificationDialogData: NotificationDialogData,
    setShowStatus: () -> Unit,
    onClickAcceptButton: () -> Unit,
    onDismiss: () -> Unit,
) {
    val resources = LocalResources.current
    val density = LocalDensity.current
    // Converts the display's pixel size to dp with the current density, so the percentages below
    // are fractions of the whole physical screen, not of the parent layout.
    val (screenWidth, screenHeight) = with(density) {
        resources.displayMetrics.widthPixels.toDp() to resources.displayMetrics.heightPixels.toDp()
    }
    // Sizes the poster container to 60% of the screen height, for example 324dp on a 540dp-tall
    // screen, and lets its width follow the poster.
    val parentModifier = Modifier
        .height(screenHeight * 0.6f)
        .wrapContentWidth()
    // Both requesters are remembered so that the focusProperties links and the initial focus
    // request keep pointing at the same nodes across recompositions.
    val surfaceFocusRequester = remember { FocusRequester() }
    val applyButtonFocusRequester = remember { FocusRequester() }
    val shape = MaterialTheme.shapes.medium
    var showStatus by remember { mutableStateOf(false) }
    // Keyed on onDismiss, so the wrapper lambda keeps the same identity until the caller passes a
    // different callback.
    val onDismis = remember(onDismiss) { { onDismiss() } }

    FullScreenDialog(
        onDismiss = onDismis,
    ) {
        // Restarts whenever the notification id or its read flag changes. setShowStatus is called
        // only when the flag is explicitly false; null and true do nothing.
        LaunchedEffect(notificationDialogData.notificationId, notificationDialogData.readNotification) {
            if (notificationDialogData.readNotification != null && !notificationDialogData.readNotification!!) {
                setShowStatus()
            }
        }
        // Scales the caller's fraction and caps it at 85%. For example, a fraction of 1 gives
        // 0.65, while 1.5 would give 0.975, which is clamped to 0.85.
        val heightFraction = (fraction * 0.65f).coerceAtMost(0.85f)
        val dialogHeight = screenHeight * heightFraction
        val dialogWidth = screenWidth * 0.9f
        val paddingVertical = NewDimens.dp36.dp
        val paddingBottom = NewDimens.dp24.dp
        val buttonTopPadding = NewDimens.dp36.dp
        val applyButtonHeight = NewDimens.dp160.scale()
        val buttonAdditionalPadding = NewDimens.dp20.dp
        // The text column height is the dialog height minus the vertical paddings, the button
        // padding and the spacer. Only an upper limit is applied, so a large dialog still gets a
        // text area no taller than dp120.
        val contentHeight = (
                dialogHeight - paddingVertical - paddingBottom -
                        buttonTopPadding - buttonAdditionalPadding
                ).coerceAtMost(NewDimens.dp120.dp)
        // requiredSize forces the exact computed size even if the dialog's incoming constraints
        // are smaller. For example, a 960x540dp screen with a fraction of 1 gives 864x351dp.
        Box(
            modifier = Modifier
                .requiredSize(dialogWidth, dialogHeight)
                .clip(RoundedCornerShape(NewDimens.dp20.dp))
                .background(paletteLowR)
                .align(Alignment.Center),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingVertical),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = parentModifier
                        .dropShadowIfFocused(true, shape)
                        .background(paletteLowR, shape)
                        .clip(shape)
                        .align(Alignment.Top),
                ) {
                    // Cache key for the remote poster, combining the title and the notification id
                    // so that each notification's image is cached under its own entry.
                    val key = "notification_poster_" +
                            "${notificationDialogData.title}}_${notificationDialogData.notificationId}"

                    // Without a poster URL, a bundled drawable is chosen by category. Because the
                    // when is used as an expression, it must cover every NotificationCategory
                    // value.
                    if (notificationDialogData.posterImgUrl == null) {
                        val poster = when (notificationDialogData.category) {
                            NotificationCategory.ADVERTISING -> R.drawable.Y
                            NotificationCategory.SYSTEM -> R.drawable.Z
                            NotificationCategory.UNKNOWN -> R.drawable.d
                        }
                        Image(
                            painter = painterResource(poster),
                            contentDescription = notificationDialogData.title,
                            modifier = Modifier
                                .clip(shape)
                                .aspectRatio(2f / 3f),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        ContentImage(
                            modifier = Modifier
                                .aspectRatio(2f / 3f)
                                .clip(shape),
                            scale = ContentScale.Crop,
                            url = notificationDialogData.posterImgUrl,
                            cacheKeyId = key,
                            contentDescription = notificationDialogData.title,
                        )
                    }
                }

                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Top)
                        .padding(start = NewDimens.dp40.dp),
                ) {
                    // The fixed height lets the description below take all the space left after
                    // the title and the spacer through weight(1f).
                    Column(
                        modifier = Modifier.height(contentHeight),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Text(
                            text = notificationDialogData.title,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Spacer(
                            Modifier.height(buttonAdditionalPadding),
                        )
                        // isFocused is always passed as true, whatever the real focus state is.
                        AutoScrollTextFillHeight(
                            text = notificationDialogData.description,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.W400
                            ),
                            isFocused = true,
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
            // Drawn as a separate layer aligned to the bottom-end of the outer Box, so it can
            // overlap the content Row instead of being laid out after it.
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomEnd)
                    .padding(end = paddingBottom, bottom = paddingBottom),
            ) {
                val buttonText = stringResource(R.string.H)
                // The dismiss button calls onDismiss directly. Pressing right moves focus to the
                // accept button.
                NewButton(
                    modifier = Modifier
                        .focusRequester(surfaceFocusRequester)
                        .focusProperties {
                            right = applyButtonFocusRequester
                        },
                    isEnabled = isEnabled,
                    height = applyButtonHeight,
                    text = buttonText,
                    horizontalPadding = NewDimens.dp8.dp,
                    onClick = { onDismiss() },
                )

                // The accept button appears only when it is enabled in the data and both its title
                // and its URL contain non-whitespace text.
                if (notificationDialogData.acceptButtonEnabled
                    && !notificationDialogData.acceptButtonTitle.isBlank()
                    && !notificationDialogData.acceptButtonUrl.isBlank()
                ) {
                    Spacer(Modifier.width(buttonAdditionalPadding))
                    // Rebuilt when any of the captured inputs changes. It first reports the click
                    // and then hands the URL to the router, passing showErrorDialog for the router
                    // to use on failure.
                    val onClickVod = remember(onClickAcceptButton, notificationDialogData, router, showErrorDialog) {
                        {
                            onClickAcceptButton()
                            router.openDeeplink(notificationDialogData.acceptButtonUrl, showErrorDialog)
                        }
                    }
                    // Pressing left returns focus to the dismiss button.
                    NewButton(
                        modifier = Modifier
                            .focusRequester(applyButtonFocusRequester)
                            .focusProperties {
                                left = surfaceFocusRequester
                            }
                            .onFocusChanged {
                                // showStatus mirrors this button's focus. The button is therefore
                                // enabled and drawn as focused only while it holds focus, and it
                                // is disabled whenever focus moves to the dismiss button.
                                showStatus = it.isFocused
                            },
                        isEnabled = isEnabled && showStatus,
                        text = notificationDialogData.acceptButtonTitle,
                        isFocused = showStatus,
                        horizontalPadding = NewDimens.dp8.dp,
                        onClick = onClickVod,
                        height = applyButtonHeight,
                    )
                }
            }
        }
    }
    // Runs once, after the first composition has been applied, so the requester is already
    // attached if the accept button was composed.
    LaunchedEffect(Unit) {
        applyButtonFocusRequester.requestFocus()
    }
}

/*
 * Shows one of three dialog forms over a screen, chosen by the runtime type of a nullable state:
 * an alert dialog, a full-screen dialog window, or a bottom sheet. For alert and full-screen
 * states, and for no state at all, CustomDialog draws the screen content itself and then the
 * dialog on top. For the sheet state it hands the content to BottomSheet instead, which draws it
 * as the scaffold body beneath the sheet. BottomSheet keeps a caller-owned overlay flag in step
 * with the sheet's expanded state and reports a collapse through onDismiss. CustomAlertDialog maps
 * a title, a message and one, two or three buttons onto the AlertDialog slots, turning the
 * placeholder text from defaultAlertDialogButton into a localized label.
 */
package com.talnemex.smartphone.screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldDefaults
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.DrawerValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.HtmlCompat
import com.talnemex.common.utils.TextStyleFactory
import kotlinx.coroutines.launch
import resources.AppColors
import resources.AppIcons
import resources.Dimens
import resources.StringResources

/**
 * Every button of CustomAlertDialog is drawn through this, so all of them share the primary color
 * and end-aligned text.
 */
@Composable
private fun AlertDialogTextButton(
    onClick: () -> Unit,
    text: String,
) {
    TextButton(
        onClick = onClick,
    ) {
        Text(
            text = text,
            color = colorResource(AppColors.primary),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Draws nothing, not even content, while isVisible is false. When visible, the sheet starts
 * expanded and its peek height is 0, so a collapse hides it fully rather than leaving a strip
 * showing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheet(
    sheetContent: @Composable (() -> Unit)? = null,
    isVisible: Boolean,
    sheetShape: Shape = MaterialTheme.shapes.large,
    sheetElevation: Dp = BottomSheetScaffoldDefaults.SheetElevation,
    sheetBackgroundColor: Color = MaterialTheme.colors.surface,
    sheetContentColor: Color = contentColorFor(sheetBackgroundColor),
    onDismiss: (() -> Unit)? = null,
    bottomSheetTitle: String? = null,
    content: @Composable () -> Unit,
    isOverlayVisible: MutableState<Boolean>? = null,
) {
    if (isVisible) {
        // Both states start open and expanded, so the sheet is shown on first composition. They
        // are remembered only while this branch stays composed, so turning isVisible off and on
        // again starts a fresh, expanded sheet.
        val scaffoldState = rememberBottomSheetScaffoldState(
            drawerState = rememberDrawerState(DrawerValue.Open),
            bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded)
        )
        // This is keyed on isExpanded, so it reruns on each expand or collapse and keeps the
        // caller's overlay flag in step. Collapsing clears the flag, removes the dimming and
        // reports the dismissal.
        LaunchedEffect(scaffoldState.bottomSheetState.isExpanded) {
            // On the first run this sets the flag to true, because the sheet starts expanded,
            // which turns the dimming overlay below on.
            isOverlayVisible?.value = scaffoldState.bottomSheetState.isExpanded
            if (!scaffoldState.bottomSheetState.isExpanded) onDismiss?.invoke()
        }

        BottomSheetScaffold(
            sheetContent = {
                Column(
                    modifier = Modifier
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    colorResource(AppColors.sheetGradientStart),
                                    colorResource(AppColors.sheetGradientEnd),
                                )
                            )
                        )
                        .statusBarsPadding(),
                ) {
                    // Tied to the sheet content's composition and used only by the close icon's
                    // click handler.
                    val composeScope = rememberCoroutineScope()
                    // The whole title bar, close icon included, appears only when a title is
                    // given.
                    if (bottomSheetTitle != null) {
                        TopAppBar(
                            backgroundColor = colorResource(AppColors.surface),
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = dimensionResource(Dimens.sheetTitlePadding)),
                                horizontalArrangement = Arrangement.SpaceBetween,
                            ) {
                                // Matches the close icon's width so that, with SpaceBetween, the
                                // title sits centered between two equal side elements.
                                Spacer(modifier = Modifier.width(dimensionResource(Dimens.sheetIconSize)))
                                // The title is parsed as HTML, so tags are dropped, then trimmed
                                // and lowercased. For example "<b>SAVE MORE</b>" becomes "save
                                // more", and the lines below turn that into "Save more".
                                val title = HtmlCompat
                                    .fromHtml(bottomSheetTitle, HtmlCompat.FROM_HTML_MODE_COMPACT)
                                    .trim()
                                    .toString()
                                    .lowercase()
                                Text(
                                    text = buildAnnotatedString {
                                        // Only the first character is uppercased again, which
                                        // gives sentence case whatever the casing of the input.
                                        append(title[0].toString().uppercase())
                                        append(title.substring(1))
                                    },
                                    color = colorResource(AppColors.text),
                                    textAlign = TextAlign.Center,
                                    style = TextStyleFactory.create(
                                        dimensionResource(Dimens.sheetTitleTextSize).value.sp
                                    ),
                                )
                                Icon(
                                    painter = painterResource(AppIcons.close),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(dimensionResource(Dimens.sheetIconSize))
                                        .align(Alignment.CenterVertically)
                                        .clickable {
                                            // collapse() suspends, so it runs in the composition
                                            // scope. It is cancelled if the sheet leaves
                                            // composition mid-animation. The collapse is reported
                                            // through onDismiss by the effect above.
                                            composeScope.launch {
                                                scaffoldState.bottomSheetState.collapse()
                                            }
                                        },
                                    tint = colorResource(AppColors.icon),
                                )
                            }
                        }
                    }
                    // The caller's sheet content goes under the title bar, inside the same
                    // gradient column.
                    sheetContent?.invoke()
                }
            },
            scaffoldState = scaffoldState,
            sheetPeekHeight = 0.dp,
            backgroundColor = Color.Transparent,
        ) {
            // The content is drawn first, so the overlay box that follows is stacked above it.
            Box(modifier = Modifier.fillMaxSize()) {
                content()

                // Without a caller-supplied flag there is never any dimming, even while the sheet
                // is expanded.
                if (isOverlayVisible != null && isOverlayVisible.value) {
                    // Dims the content and swallows its clicks while the sheet is expanded
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color.Black.copy(alpha = 0.5f))
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            }
                    )
                }
            }
        }
    }
}

/**
 * The title and message each accept either plain text or a composable. A null title or message
 * leaves that slot null, so AlertDialog shows no title or body.
 */
@Composable
fun CustomAlertDialog(
    alertDialogUiState: ConfirmDialogUiState,
    titleAlign: TextAlign = TextAlign.Center,
    fontSize: TextUnit = 20.sp,
) {
    val background = colorResource(AppColors.dialogBackground)
    // A back press or an outside tap calls the dismiss button's onClick, whichever DialogButtons
    // variant is used.
    AlertDialog(
        onDismissRequest = alertDialogUiState.buttons.dismissButton.onClick,
        text = when (val message = alertDialogUiState.message) {
            is DialogMessage.Content -> {
                { message.content() }
            }

            is DialogMessage.Text -> {
                {
                    // The message text keeps the body1 style. Only the title below takes the
                    // fontSize and titleAlign parameters.
                    Text(
                        text = message.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = colorResource(AppColors.text),
                        style = MaterialTheme.typography.body1,
                    )
                }
            }

            null -> null
        },
        modifier = Modifier.border(1.dp, colorResource(AppColors.border), RoundedCornerShape(14.dp)),
        title = when (val title = alertDialogUiState.title) {
            is DialogMessage.Content -> {
                { title.content() }
            }

            is DialogMessage.Text -> {
                {
                    Text(
                        text = title.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = colorResource(AppColors.text),
                        fontSize = fontSize,
                        textAlign = titleAlign,
                        style = MaterialTheme.typography.h6
                    )
                }
            }

            null -> null
        },
        confirmButton = when (val buttons = alertDialogUiState.buttons) {
            is DialogButtons.Single -> {
                {
                    // A Single has only a dismiss button, so that button fills the confirm slot,
                    // and the dismiss slot stays empty through the else branch below.
                    val onClick = buttons.dismissButton.onClick
                    val text = buttons.dismissButton.text
                    // The placeholder text of defaultAlertDialogButton is replaced by a localized one
                    AlertDialogTextButton(
                        onClick = onClick,
                        text = if (text == "DEFAULT_TEXT") stringResource(StringResources.ok) else text,
                    )
                }
            }

            is DialogButtons.Pair -> {
                {
                    // The confirm text of a Pair is shown as given, with no placeholder
                    // substitution.
                    AlertDialogTextButton(
                        onClick = buttons.confirmButton.onClick,
                        text = buttons.confirmButton.text,
                    )
                }
            }

            is DialogButtons.Triple -> {
                {
                    AlertDialogTextButton(
                        onClick = buttons.confirmButton.onClick,
                        text = buttons.confirmButton.text,
                    )
                }
            }
        },
        dismissButton =
        when (val buttons = alertDialogUiState.buttons) {
            is DialogButtons.Pair -> {
                {
                    // The dismiss button of a Pair swaps the placeholder for a localized Cancel.
                    // Its confirm button gets no such swap.
                    val onClick = buttons.dismissButton.onClick
                    val text = buttons.dismissButton.text
                    AlertDialogTextButton(
                        onClick = onClick,
                        text = if (text == "DEFAULT_TEXT") stringResource(StringResources.cancel) else text,
                    )
                }
            }

            is DialogButtons.Triple -> {
                {
                    // A Triple shows its cancelButton in the dismiss slot. Its dismissButton is
                    // reached only through onDismissRequest, by a back press or an outside tap. No
                    // placeholder substitution happens here.
                    AlertDialogTextButton(onClick = buttons.cancelButton.onClick, text = buttons.cancelButton.text)
                }
            }

            else -> null
        },
        backgroundColor = background,
    )
}

/**
 * The caller switches between dialogs by changing state, and a null state shows only the content.
 * The overlay flag is used only by the bottom-sheet state.
 */
@Composable
fun CustomDialog(
    state: CustomDialogState?,
    isOverlayVisible: MutableState<Boolean>? = null,
    content: @Composable () -> Unit,
) {
    // Only the bottom-sheet state hosts the content inside its own scaffold. Drawing the content
    // here too would compose it twice.
    val isBottomSheetVisible = state is RetentionDialogUiState
    // For every other state, null included, the content is drawn first and any dialog in the when
    // below is composed after it.
    if (!isBottomSheetVisible) { content() }
    when (state) {
        is ConfirmDialogUiState -> {
            CustomAlertDialog(alertDialogUiState = state)
        }

        is LoginCheckActions -> {
            // The dialog's body, background color and dismiss callback all come from the state
            // itself.
            FullscreenDialog(
                content = state.content,
                backgroundColor = state.backgroundColor,
                onDismiss = state.onDismiss,
            )
        }

        is RetentionDialogUiState -> {
            // isVisible is always true here, because this branch is reached only for the same type
            // that set it.
            BottomSheet(
                isVisible = isBottomSheetVisible,
                sheetContent = state.sheetContent,
                bottomSheetTitle = state.title,
                onDismiss = state.onDismiss,
                isOverlayVisible = isOverlayVisible,
                content = content
            )
        }

        else -> Unit
    }
}

/**
 * The dialog window drops the platform default width, so the full-size Surface covers the whole
 * screen instead of a centered card.
 */
@Composable
fun FullscreenDialog(
    content: (@Composable () -> Unit)?,
    backgroundColor: Color? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // A null color falls back to the theme background. This colored Box fills the space behind the
    // dialog window.
    val background = backgroundColor ?: MaterialTheme.colors.background
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background),
    ) {
        // With a null onDismiss, back presses and outside taps do nothing, and the dialog stays
        // until the caller changes the state.
        Dialog(
            onDismissRequest = { onDismiss?.invoke() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                // A null content leaves an empty full-screen surface.
                content?.invoke()
            }
        }
    }
}

/**
 * CustomAlertDialog recognizes the placeholder "DEFAULT_TEXT" only in a Single button, which
 * becomes OK, and in a Pair's dismiss button, which becomes Cancel. Anywhere else it is shown as
 * it stands. Any button whose text is literally that string gets the same swap. A null onClick
 * becomes a no-op, so the button still dismisses nothing by itself.
 */
fun defaultAlertDialogButton(onClick: (() -> Unit)? = null): DialogButton {
    return DialogButton("DEFAULT_TEXT", onClick ?: { })
}

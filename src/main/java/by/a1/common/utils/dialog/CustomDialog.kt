/*
 * Renders a dialog UI state in Jetpack Compose. CustomDialog picks a presentation from the state's
 * subtype, and for a null state it shows only the screen content. Alert states become a Material
 * AlertDialog whose buttons depend on the alert type. Full-screen states become a window-filling
 * Dialog. Bottom-sheet states wrap the screen content in a BottomSheetScaffold, which reports its
 * expansion through the caller's optional overlayVisible flag and calls onDismiss once it
 * collapses. Buttons made with the "DEFAULT_TEXT" sentinel get a localized label when shown.
 */
package by.a1.common.utils.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import by.a1.common.R
import kotlinx.coroutines.CoroutineScope

/**
 * Shows content together with whatever dialog the state describes; a null state shows content
 * alone.
 */
@Composable
fun CustomDialog(
    state: DialogUiState?,
    overlayVisible: MutableState<Boolean>? = null,
    content: @Composable () -> Unit,
) {
    // The bottom sheet draws content inside its scaffold body, so drawing it here as well would
    // show it twice. For every other state, including null, content is drawn first and the dialog
    // appears over it.
    if (state !is BottomSheetUiState) content()
    when (state) {
        is AlertDialogUiState ->
            state.run {
                CustomAlertDialog(this)
            }

        is BottomSheetUiState ->
            state.run {
                // Inside run, this.content is the state's sheet content, while the bare content
                // resolves to this function's parameter, because a parameter takes precedence over
                // a member of the implicit receiver.
                BottomSheet(
                    useScaffold = true,
                    sheetContent = this.content,
                    onDismiss = onDismiss,
                    title = bottomSheetTitle,
                    content = content,
                    overlayVisible = overlayVisible,
                )
            }

        is FullScreenUiState ->
            state.run {
                // Only the state's content, background colour and dismiss callback are passed; the
                // screen content was already drawn above.
                FullscreenDialog(
                    backgroundColor = backgroundColor,
                    content = this.content,
                    onDismiss = onDismiss,
                )
            }

        null -> Unit
    }
}

@Composable
fun FullscreenDialog(
    content: @Composable () -> Unit,
    backgroundColor: Color?,
    onDismiss: (() -> Unit)? = null,
) {
    // The Box paints backgroundColor, or the theme background when it is null, across the space
    // the caller gives it, behind the dialog window.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor ?: MaterialTheme.colors.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Remembering the wrapper keyed on onDismiss keeps the same lambda across recompositions
        // until the callback changes. With a null onDismiss, a dismiss request does nothing.
        Dialog(
            onDismissRequest = remember(onDismiss) { { onDismiss?.invoke() } },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            // Since usePlatformDefaultWidth is off, fillMaxSize here spans the full window rather
            // than the platform's default dialog width.
            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                FullscreenDialogContent(content)
            }
        }
    }
}

@Composable
fun BottomSheet(
    sheetContent: (@Composable () -> Unit)?,
    useScaffold: Boolean,
    shape: Shape = MaterialTheme.shapes.large,
    elevation: Dp = ModalBottomSheetDefaults.Elevation,
    backgroundColor: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(backgroundColor),
    onDismiss: (() -> Unit)? = null,
    title: String? = null,
    content: @Composable () -> Unit,
    overlayVisible: MutableState<Boolean>? = null,
) {
    if (useScaffold) {
        // The sheet starts expanded, so it is visible on first composition.
        val sheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded)
        val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
        // This is read during composition, so a change in expansion recomposes this function and
        // gives LaunchedEffect a new key.
        val sheetExpanded = scaffoldState.bottomSheetState.isExpanded
        // Lets the remembered callback below always call the latest onDismiss without being
        // recreated when the caller passes a new lambda.
        val currentOnDismiss = rememberUpdatedState(onDismiss)
        // Kept across recompositions, and rebuilt only if overlayVisible or scaffoldState changes,
        // which would also restart the effect.
        val onSheetStateChanged: suspend CoroutineScope.() -> Unit = remember(
            overlayVisible,
            scaffoldState,
        ) {
            {
                // Reads the live sheet state when the effect runs instead of relying on the
                // captured sheetExpanded value.
                val expanded = scaffoldState.bottomSheetState.isExpanded
                overlayVisible?.value = expanded
                // Example: on first launch the sheet is expanded, so the overlay turns on and
                // onDismiss is not called. After the user drags the sheet to Collapsed, the effect
                // reruns, sets overlayVisible to false and calls onDismiss once.
                if (!expanded) currentOnDismiss.value?.invoke()
            }
        }
        // The second argument is the effect's block, restarted each time sheetExpanded or the
        // remembered callback changes.
        LaunchedEffect(sheetExpanded, onSheetStateChanged)
        // A peek height of 0 and a transparent background mean that a collapsed sheet leaves only
        // the content visible.
        BottomSheetScaffold(
            sheetContent = {
                Column(
                    modifier = Modifier
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    colorResource(R.color.background_gradient_first_v3),
                                    colorResource(R.color.background_gradient_second_v3),
                                ),
                            ),
                        )
                        .navigationBarsPadding(),
                ) {
                    // A scope tied to the sheet content, handed to BottomSheetTitle together with
                    // the same scaffold state that drives the sheet.
                    val coroutineScope = rememberCoroutineScope()
                    if (title != null) {
                        // The title bar appears only when a title is given.
                        TopAppBar(backgroundColor = colorResource(id = R.color.input_background_v3)) {
                            BottomSheetTitle(
                                composeScope = coroutineScope,
                                bottomSheetScaffoldState = scaffoldState,
                                title = title,
                            ).Content(this)
                        }
                    }
                    // A null sheetContent leaves only the title bar, if there is one.
                    sheetContent?.invoke()
                }
            },
            scaffoldState = scaffoldState,
            sheetPeekHeight = 0.dp,
            backgroundColor = Color.Transparent,
        ) { contentPadding ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Content comes first so that the overlay below is drawn on top of it.
                content()
                // Dimming overlay that swallows clicks while the sheet is expanded
                if (overlayVisible?.value == true) {
                    // remember keeps one interaction source and one empty click handler across
                    // recompositions. With a null indication, a swallowed tap shows no ripple.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.5f))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = remember { { } },
                            ),
                    )
                }
            }
        }
    }
}

/**
 * Builds the title and message slots from their content types, then picks the buttons by alert
 * type: Warning gets one button, Question gets confirm and dismiss, and Choice gets two choices.
 */
@Composable
fun CustomAlertDialog(
    state: AlertDialogUiState,
    titleAlign: TextAlign = TextAlign.Center,
    fontSize: TextUnit = 20.sp,
) {
    // A null title leaves the slot out. Text is styled with titleAlign and fontSize, which apply
    // only to text titles. Composable content is shown as given.
    val title: (@Composable () -> Unit)? = when (val titleType = state.title) {
        null -> null
        is AlertDialogContentType.Text -> {
            {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = titleType.text,
                    color = colorResource(R.color.white_v3),
                    fontSize = fontSize,
                    textAlign = titleAlign,
                    style = MaterialTheme.typography.h6,
                )
            }
        }

        is AlertDialogContentType.Composable -> {
            { titleType.content() }
        }
    }
    // Same mapping as the title, but a text message uses body2 without titleAlign or fontSize.
    val text: (@Composable () -> Unit)? = when (val messageType = state.message) {
        null -> null
        is AlertDialogContentType.Text -> {
            {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = messageType.text,
                    color = colorResource(R.color.white_v3),
                    style = MaterialTheme.typography.body2,
                )
            }
        }

        is AlertDialogContentType.Composable -> {
            { messageType.content() }
        }
    }
    val type = state.type
    // For every type, a back press or outside tap runs the handler of the type's dismissButton.
    AlertDialog(
        onDismissRequest = state.type.dismissButton.onClick,
        confirmButton = when (type) {
            is AlertDialogType.Warning -> {
                {
                    // A Warning places its dismiss button in the confirm slot, so its only button
                    // runs the same handler as a dismiss request.
                    AlertDialogTextButton(
                        onClick = type.dismissButton.onClick,
                        text = if (type.dismissButton.text == "DEFAULT_TEXT") {
                            // Example: a button made by defaultAlertDialogButton reads as the
                            // localized OK string; any other text is shown as is.
                            stringResource(id = R.string.ok)
                        } else {
                            type.dismissButton.text
                        },
                    )
                }
            }

            is AlertDialogType.Question -> {
                {
                    // The confirm text of a Question is shown as given, with no sentinel
                    // substitution.
                    AlertDialogTextButton(
                        onClick = type.confirmButton.onClick,
                        text = type.confirmButton.text,
                    )
                }
            }

            is AlertDialogType.Choice -> {
                {
                    // For Choice, the first choice takes the confirm slot and the second takes the
                    // dismiss slot, and neither label goes through the sentinel check.
                    AlertDialogTextButton(
                        onClick = type.firstChoice.onClick,
                        text = type.firstChoice.text,
                    )
                }
            }
        },
        modifier = Modifier.border(
            width = 1.dp,
            color = colorResource(R.color.purple_v3),
            shape = RoundedCornerShape(14.dp),
        ),
        dismissButton = when (type) {
            is AlertDialogType.Warning -> null
            is AlertDialogType.Question -> {
                {
                    AlertDialogTextButton(
                        onClick = type.dismissButton.onClick,
                        text = if (type.dismissButton.text == "DEFAULT_TEXT") {
                            // The same sentinel yields the localized Cancel string here rather
                            // than OK.
                            stringResource(id = R.string.cancel)
                        } else {
                            type.dismissButton.text
                        },
                    )
                }
            }

            is AlertDialogType.Choice -> {
                {
                    AlertDialogTextButton(
                        onClick = type.secondChoice.onClick,
                        text = type.secondChoice.text,
                    )
                }
            }
        },
        title = title,
        text = text,
        shape = RoundedCornerShape(14.dp),
        backgroundColor = colorResource(R.color.notification_v3),
    )
}

/**
 * A text button in the action colour, used for every button of the alert dialog.
 */
@Composable
private fun AlertDialogTextButton(onClick: () -> Unit, text: String) {
    TextButton(
        onClick = onClick,
    ) {
        Text(
            text = text,
            color = colorResource(R.color.action_v3),
            textAlign = TextAlign.End,
        )
    }
}

// "DEFAULT_TEXT" is replaced by a localized default label when the button is shown
fun defaultAlertDialogButton(onClick: (() -> Unit)? = null) =
    DialogButtonInfo("DEFAULT_TEXT", onClick ?: {})

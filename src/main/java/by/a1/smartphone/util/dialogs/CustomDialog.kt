/*
 * Shows the dialog that matches a DialogUiState over a screen's content: an alert, a full-screen
 * dialog or a bottom sheet. For alert, full-screen and null states the screen content is drawn
 * first and any dialog floats above it. For a bottom sheet the content goes into the scaffold's
 * body, behind the sheet. The optional isOverlayVisible state is shared with the caller:
 * BottomSheet writes the sheet's expanded flag into it and reads it back to decide whether to dim
 * the content. Alert buttons whose text is the "DEFAULT_TEXT" marker from defaultAlertDialogButton
 * get a localized label instead.
 */
package by.a1.smartphone.util.dialogs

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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.BottomSheetUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.utils.dialog.FullScreenUiState
import by.a1.smartphone.R
import kotlinx.coroutines.launch

/**
 * Picks the presentation by the runtime subtype of state; the when is exhaustive over the four
 * cases it lists, including null.
 */
@Composable
fun CustomDialog(
    state: DialogUiState?,
    isOverlayVisible: MutableState<Boolean>? = null,
    content: @Composable () -> Unit
) {
    // A bottom sheet state hands content to BottomSheet, which draws it inside the scaffold body,
    // so drawing it here as well would show it twice.
    if (state !is BottomSheetUiState) {
        content()
    }

    when (state) {
        is AlertDialogUiState -> {
            CustomAlertDialog(state)
        }
        is FullScreenUiState -> {
            FullscreenDialog(
                state.content,
                state.backgroundColor,
                state.onDismiss
            )
        }
        is BottomSheetUiState -> {
            // The screen content is passed as the scaffold body so the expanded sheet and its dim
            // layer sit on top of it.
            BottomSheet(
                sheetContent = state.content,
                scaffold = true,
                onDismiss = state.onDismiss,
                bottomSheetTitle = state.bottomSheetTitle,
                content = content,
                isOverlayVisible = isOverlayVisible
            )
        }
        // With no state only the screen content is shown; it was already drawn above.
        null -> {}
    }
}

/**
 * Fills the parent with backgroundColor, or the theme background when it is null, then opens a
 * Dialog. usePlatformDefaultWidth = false lets the Surface take the whole window instead of the
 * platform's dialog width. Back or outside taps call onDismiss; when it is null they do nothing
 * and the dialog stays until the state changes.
 */
@Composable
fun FullscreenDialog(
    content: @Composable () -> Unit,
    backgroundColor: Color?,
    onDismiss: (() -> Unit)? = null
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor ?: MaterialTheme.colors.background),
        contentAlignment = Alignment.TopStart
    ) {
        Dialog(
            onDismissRequest = { onDismiss?.invoke() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
        ) {
            Surface(
                Modifier.fillMaxSize()
            ) {
                content.invoke()
            }
        }
    }
}

/**
 * Only the scaffold branch draws anything. The sheet state starts Expanded, so the sheet is open
 * on first composition. A peek height of 0.dp means a collapsed sheet is fully hidden, so
 * collapsing acts as closing.
 */
@Composable
fun BottomSheet(
    sheetContent: @Composable (() -> Unit)?,
    scaffold: Boolean,
    shape: Shape = MaterialTheme.shapes.large,
    elevation: Dp = ModalBottomSheetDefaults.Elevation,
    backgroundColor: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(backgroundColor),
    onDismiss: (() -> Unit)? = null,
    bottomSheetTitle: String? = null,
    content: @Composable () -> Unit,
    isOverlayVisible: MutableState<Boolean>? = null
) {
    if (scaffold) {
        val scaffoldState = rememberBottomSheetScaffoldState(rememberBottomSheetState(BottomSheetValue.Expanded))
        val scaffoldExpanded = scaffoldState.bottomSheetState.isExpanded
        // Keyed on the expanded flag, the effect reruns each time it flips. Example: on first run
        // the sheet is expanded, so the overlay is set to true. When the user drags the sheet down
        // or taps close, the flag becomes false, the effect restarts, clears the overlay and calls
        // onDismiss so the caller can drop the state.
        LaunchedEffect(scaffoldExpanded) {
            isOverlayVisible?.value = scaffoldState.bottomSheetState.isExpanded
            if (!scaffoldExpanded) onDismiss?.invoke()
        }
        BottomSheetScaffold(
            sheetContent = {
                Column(
                    Modifier
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    colorResource(id = R.color.background_gradient_first_v3),
                                    colorResource(id = R.color.background_gradient_second_v3)
                                )
                            )
                        )
                        .navigationBarsPadding()
                ) {
                    // collapse() is a suspend call, so the close button needs a scope tied to this
                    // composition to launch it.
                    val coroutineScope = rememberCoroutineScope()
                    if (bottomSheetTitle != null) {
                        TopAppBar(
                            backgroundColor = colorResource(id = R.color.input_background_v3)
                        ) {
                            Text(
                                text = bottomSheetTitle,
                                modifier = Modifier.weight(1f)
                            )
                            // The close button only animates the sheet to collapsed. onDismiss
                            // then runs from the effect above, so there is a single dismissal path
                            // for both drag and tap.
                            IconButton(onClick = { coroutineScope.launch { scaffoldState.bottomSheetState.collapse() } }) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                        }
                    }
                    // Caller's sheet content is drawn below the optional title bar, inside the
                    // gradient and navigation bar padding.
                    sheetContent?.invoke()
                }
            },
            scaffoldState = scaffoldState,
            sheetPeekHeight = 0.dp,
            backgroundColor = Color.Transparent,
            content = {
                Box(
                    Modifier.fillMaxSize()
                ) {
                   content()
                    // Dims the content and swallows its clicks while the sheet is expanded
                    if (isOverlayVisible?.value == true) {
                        // Remembering the source keeps one instance across recompositions.
                        // indication = null means tapping the dim layer shows no ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.5f))
                                .clickable(interactionSource = interactionSource, indication = null, onClick = {})
                        )
                    }
                }
            }
        )
    }
}

/**
 * Builds a Material AlertDialog from the state's type, title and message. A back press or outside
 * tap runs the type's dismissButton callback, so for a Warning it behaves like pressing its single
 * button. Title and message may each be plain text, caller composables or absent.
 */
@Composable
fun CustomAlertDialog(
    state: AlertDialogUiState,
    titleAlign: TextAlign = TextAlign.Center,
    fontSize: TextUnit = 20.sp
) {
    AlertDialog(
        onDismissRequest = state.type.dismissButton.onClick,
        confirmButton = {
            when (val type = state.type) {
                is AlertDialogType.Warning -> {
                    // A Warning has one button, placed in the confirm slot but driven by
                    // dismissButton. Example: defaultAlertDialogButton() yields text
                    // "DEFAULT_TEXT", which is not kept, so R.string.ok is shown.
                    AlertDialogTextButton(type.dismissButton.onClick, type.dismissButton.text.takeIf { it != "DEFAULT_TEXT" } ?: stringResource(id = R.string.ok))
                }
                is AlertDialogType.Question -> {
                    // Question's confirm text is shown exactly as given; the default marker is
                    // replaced only on the dismiss side.
                    AlertDialogTextButton(type.confirmButton.onClick, type.confirmButton.text)
                }
                is AlertDialogType.Choice -> {
                    // A Choice puts its first option in the confirm slot and its second in the
                    // dismiss slot, with no default text substitution for either.
                    AlertDialogTextButton(type.firstChoice.onClick, type.firstChoice.text)
                }
            }
        },
        modifier = Modifier.border(1.dp, colorResource(id = R.color.purple_v3), RoundedCornerShape(14.dp)),
        dismissButton = when (val type = state.type) {
            is AlertDialogType.Question -> {
                {
                    // Here the "DEFAULT_TEXT" marker is replaced with R.string.cancel rather than
                    // ok.
                    AlertDialogTextButton(type.dismissButton.onClick, type.dismissButton.text.takeIf { it != "DEFAULT_TEXT" } ?: stringResource(id = R.string.cancel))
                }
            }
            is AlertDialogType.Choice -> {
                {
                    AlertDialogTextButton(type.secondChoice.onClick, type.secondChoice.text)
                }
            }
            else -> null
        },
        title = when (val title = state.title) {
            is AlertDialogContentType.Text -> {
                {
                    // Plain text titles are centered and 20.sp by default; both can be overridden
                    // through titleAlign and fontSize on top of the h6 style.
                    Text(
                        title.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        textAlign = titleAlign,
                        fontSize = fontSize,
                        style = MaterialTheme.typography.h6,
                        color = colorResource(id = R.color.white_v3)
                    )
                }
            }
            is AlertDialogContentType.Composable -> {
                // Caller-supplied composables are passed through unchanged, without the styling
                // applied to plain text.
                title.content
            }
            // A null title leaves the slot empty, so AlertDialog lays out without a title area.
            null -> null
        },
        text = when (val message = state.message) {
            is AlertDialogContentType.Text -> {
                {
                    // Message text uses body2 and full width, with no alignment or size overrides.
                    Text(
                        text = message.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        style = MaterialTheme.typography.body2,
                        color = colorResource(id = R.color.white_v3)
                    )
                }
            }
            is AlertDialogContentType.Composable -> {
                message.content
            }
            // A null message leaves the text slot empty.
            null -> null
        },
        shape = RoundedCornerShape(14.dp),
        backgroundColor = colorResource(id = R.color.notification_v3)
    )
}

@Composable
private fun AlertDialogTextButton(onClick: () -> Unit, text: String) {
    // Shared look for every alert button; the action color and end alignment apply to all three
    // dialog types.
    TextButton(onClick = onClick) {
        Text(
            text,
            color = colorResource(id = R.color.action_v3),
            textAlign = TextAlign.End
        )
    }
}

/**
 * The marker text tells CustomAlertDialog to show its localized OK or Cancel label. A null onClick
 * becomes a no-op, so the button can be pressed but the dialog stays until the caller clears the
 * state.
 */
fun defaultAlertDialogButton(onClick: (() -> Unit)? = null) = DialogButtonInfo("DEFAULT_TEXT", onClick ?: {})

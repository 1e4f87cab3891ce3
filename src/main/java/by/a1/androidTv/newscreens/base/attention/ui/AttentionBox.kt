/*
 * Draws a translucent bottom banner with an image, a title of up to four lines and up to two
 * stacked buttons, and a dialog wrapper that hosts it. AttentionBoxDialog opens a Compose Dialog
 * and places AttentionBox in a full-width Box, which gives it the BoxScope it needs to pin itself
 * to the bottom center. AttentionBox loads the image painter and shows a shimmer while it loads.
 * It focuses the access button on entry when asked to. Directional keys on the button column move
 * focus between two requesters: the caller's requester on the access button and an internal
 * requesterBack on the close button.
 */
package by.a1.androidTv.newscreens.base.attention.ui

import androidx.compose.ui.unit.dp
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.base.ShimmerBox
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.safePainterResourceWithLoading
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.testing.testTagsAsResourceId
import by.a1.uikit.theme.paletteLowE0
import by.a1.uikit.theme.paletteLowM
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.tvClickableMulti

/**
 * Declared on BoxScope so it can align itself to the parent's bottom center. The automatic focus
 * request and the right and up keys target the access button, so they depend on that button being
 * shown, which needs a non-blank accessButtonText. The default requester is remembered per
 * composition; passing one in lets the caller move focus back to the access button later.
 */
@Composable
fun BoxScope.AttentionBox(
    modifier: Modifier = Modifier,
    requester: FocusRequester = remember { FocusRequester() },
    needAutoStartFocusRequest: Boolean = true,
    title: String?,
    @DrawableRes imageResId: Int,
    accessButtonText: String? = null,
    closeButtonText: String? = null,
    clickAccessButton: () -> Unit,
    clickCloseButton: () -> Unit,
    clickBack: () -> Unit,
) = run {
    // One shape is used for the shadow, the clip and the background, so all three share the same
    // outline.
    val shape = MaterialTheme.shapes.small
    // The same scaled size is used both to load the painter and to size the image slot, so the
    // loaded image matches the 120dp slot.
    val imageSize = scale(NewDimens.dp120.dp)
    val image = safePainterResourceWithLoading(
        resId = imageResId,
        type = ResourcePainterType.IMAGE,
        width = imageSize,
        height = imageSize
    )

    // Bound only to the close button and never exposed, so callers cannot move focus there
    // themselves.
    val requesterBack = remember { FocusRequester() }
    // Remembered so the key handler keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val paddingButton = NewDimens.dp12.dp
    // Both buttons share this width, so the centered column lines them up.
    val buttonWidth = scale(NewDimens.dp180.dp)

    // Keyed on the flag, so the request runs once when the banner enters composition, and again
    // only if the flag changes back to true.
    LaunchedEffect(needAutoStartFocusRequest) {
        if (needAutoStartFocusRequest) {
            requester.requestFocus()
        }
    }

    // Fills the width and then pads 48dp sideways and 28dp vertically, so the card sits just above
    // the bottom edge of the parent.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .padding(horizontal = NewDimens.dp48.dp, vertical = NewDimens.dp28.dp)
            .focusable(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The card takes 90% of the available width. The shadow modifier comes before clip, so the
        // clip does not cut the shadow off, and the fill is drawn at 85% alpha.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .wrapContentWidth()
                .dropShadowIfFocused(
                    enabled = true,
                    shape = shape,
                    color = paletteLowE0.copy(alpha = 0.85f)
                )
                .clip(shape)
                .background(paletteLowM.copy(alpha = 0.85f), shape)
        ) {
            // SpaceBetween pushes the button column to the right end, with the image and title on
            // the left.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(all = NewDimens.dp12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // weight(1f, false) lets the image and title take up to the leftover width without
                // being forced to fill it. A long title therefore wraps and ellipsizes instead of
                // squeezing out the buttons.
                Row(
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1f, false),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The shimmer and the image are stacked in one fixed-size slot, so the layout
                    // does not shift when loading ends.
                    Box(
                        modifier = Modifier
                            .size(imageSize),
                        contentAlignment = Alignment.Center
                    ) {
                        // The shimmer is drawn under the image only while the painter reports
                        // loading.
                        if (image.isLoading) {
                            ShimmerBox(
                                modifier = Modifier.fillMaxWidth(),
                                height = imageSize,
                                cornerRadius = NewDimens.dp8.dp
                            )
                        }

                        Image(
                            painter = image.painter,
                            contentDescription = "muvik",
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    Spacer(Modifier.width(NewDimens.dp20.dp))

                    // A null title shows as an empty string. Text past four lines is ellipsized.
                    Text(
                        text = title.orEmpty(),
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.Normal
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4
                    )
                }

                Spacer(Modifier.width(NewDimens.dp12.dp))

                // Key handling for the button column. A long press and down move focus to the
                // close button; right and up move it to the access button. Back calls clickBack,
                // which is how back reaches the caller, because the dialog ignores the back press.
                Column(
                    modifier = Modifier.tvClickableMulti(
                        interactionSource = interactionSource,
                        enterLongClick = { focusOnBack(requesterBack) },
                        rightClick = { focusOnAccess(requester) },
                        downClick = { focusOnClose(requesterBack) },
                        upClick = { focusOnLongAccess(requester) },
                        backClick = { clickBack() }
                    ),
                    verticalArrangement = Arrangement.spacedBy(paddingButton),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each button is left out when its text is null or blank. For example,
                    // closeButtonText = " " shows only the access button, and the down key then
                    // targets a requester with no button attached.
                    if (!accessButtonText.isNullOrBlank()) {
                        NewButton(
                            modifier = Modifier.focusRequester(requester),
                            text = accessButtonText,
                            cornerRadius = NewDimens.dp8.dp,
                            onClick = clickAccessButton,
                            width = buttonWidth
                        )
                    }

                    if (!closeButtonText.isNullOrBlank()) {
                        NewButton(
                            modifier = Modifier.focusRequester(requesterBack),
                            text = closeButtonText,
                            cornerRadius = NewDimens.dp8.dp,
                            onClick = clickCloseButton,
                            width = buttonWidth
                        )
                    }
                }
            }
        }
    }
}

/**
 * All four helpers just call requestFocus. The button that gets focus depends only on which
 * requester the key handler passes in, not on the helper's name.
 */
private fun focusOnAccess(requester: FocusRequester) {
    requester.requestFocus()
}

private fun focusOnClose(requester: FocusRequester) {
    requester.requestFocus()
}

private fun focusOnLongAccess(requester: FocusRequester) {
    requester.requestFocus()
}

private fun focusOnBack(requester: FocusRequester) {
    requester.requestFocus()
}

/**
 * Hosts AttentionBox in a full-window Dialog and passes every argument through unchanged.
 */
@Composable
fun AttentionBoxDialog(
    modifier: Modifier = Modifier,
    requester: FocusRequester = remember { FocusRequester() },
    needAutoStartFocusRequest: Boolean = true,
    title: String?,
    @DrawableRes imageResId: Int,
    accessButtonText: String? = null,
    closeButtonText: String? = null,
    clickAccessButton: () -> Unit,
    clickCloseButton: () -> Unit,
    clickBack: () -> Unit,
) {
    // Back-press and outside-click dismissal are both off, so back reaches clickBack only through
    // the column's key handler. usePlatformDefaultWidth = false lets the content span the full
    // window width instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = clickBack,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            dismissOnBackPress = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The child's own BottomCenter align modifier overrides this Box's TopStart content
        // alignment, so the banner still sits at the bottom.
        Box(
            modifier = Modifier
                .testTagsAsResourceId()
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            AttentionBox(
                modifier = modifier,
                requester = requester,
                needAutoStartFocusRequest = needAutoStartFocusRequest,
                title = title,
                imageResId = imageResId,
                accessButtonText = accessButtonText,
                closeButtonText = closeButtonText,
                clickAccessButton = clickAccessButton,
                clickCloseButton = clickCloseButton,
                clickBack = clickBack
            )
        }
    }
}

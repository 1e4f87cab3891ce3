/*
 * Draws a TV button as a row of text plus an optional icon. The text element, not the row, takes
 * focus and D-pad select presses. Each focus change updates a remembered flag that swaps the icon
 * between its focused and plain drawable, and is forwarded to the caller. A select press calls
 * onClick. The isIconEnd flag only changes the order of text and icon, and both branches build the
 * same text modifier chain.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.smartphone.util.toAnnotatedString
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.view.modifier.runIf

/**
 * Text comes from textSpanned when it is non-null, otherwise from text. Passing null for either
 * icon resource hides the icon entirely.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TextButtonWithIcon(
    modifier: Modifier = Modifier,
    textStyleModifier: Modifier = Modifier,
    maxLines: Int = 2,
    isIconEnd: Boolean = false,
    marqueeEnabled: Boolean = false,
    focusedIconRes: Int? = R.drawable.button_icon_focused,
    iconRes: Int? = R.drawable.button_icon,
    text: String = "",
    textSpanned: AnnotatedString? = null,
    textColor: Color = paletteLowI,
    textWeight: FontWeight = FontWeight.Normal,
    focusable: Boolean = true,
    focusRequester: FocusRequester? = null,
    onFocusChange: ((Boolean) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Only the text's focus callback writes this flag, so the icon follows the text's focus. It
    // starts false, so the plain icon shows until the first focus event.
    var isFocused by remember { mutableStateOf(false) }
    val textStyle = MaterialTheme.typography.bodyMedium.copy(color = textColor, fontWeight = textWeight)
    // The same scaled size is used both for the painter request and for the image's layout size.
    val iconSize = scale(NewDimens.dp24)

    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp)
    ) {
        // Both branches build the same modifier chain. Changes to focus or click handling must be
        // made in both branches.
        if (isIconEnd) {
            // Text first, icon after it
            val textModifier = textStyleModifier
                .runIf(marqueeEnabled) { basicMarquee(iterations = Int.MAX_VALUE) }
                .onFocusChanged {
                    isFocused = it.isFocused
                    onFocusChange?.invoke(isFocused)
                }
                .onDpadKeyWithHold(onSelectEvent = {
                    onClick?.invoke()
                    true
                })
                .runIf(focusRequester != null) { this.focusRequester(focusRequester!!) }
                .focusable(enabled = focusable)
            // If textSpanned is null, plain text is converted. The default empty text gives an
            // empty label.
            val spanned = textSpanned ?: text.toAnnotatedString()
            Text(
                text = spanned,
                modifier = textModifier,
                maxLines = maxLines,
                overflow = TextOverflow.Ellipsis,
                style = textStyle
            )
            // The icon is drawn only when both resource ids are non-null. With one id null, no
            // icon appears, even though the other id is set.
            if (focusedIconRes != null && iconRes != null) {
                Image(
                    painter = rememberSafePainterResource(
                        if (isFocused) focusedIconRes else iconRes,
                        ResourcePainterType.ICON,
                        iconSize,
                        iconSize
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize)
                )
            }
        } else {
            if (focusedIconRes != null && iconRes != null) {
                Image(
                    painter = rememberSafePainterResource(
                        if (isFocused) focusedIconRes else iconRes,
                        ResourcePainterType.ICON,
                        iconSize,
                        iconSize
                    ), contentDescription = null,
                    modifier = Modifier.size(iconSize)
                )
            }
            // This chain mirrors the one in the icon-end branch, so a change here needs the same
            // change there.
            val textModifier = textStyleModifier
                .runIf(marqueeEnabled) { basicMarquee(iterations = Int.MAX_VALUE) }
                .onFocusChanged {
                    isFocused = it.isFocused
                    onFocusChange?.invoke(isFocused)
                }
                .onDpadKeyWithHold(onSelectEvent = {
                    onClick?.invoke()
                    true
                })
                .runIf(focusRequester != null) { this.focusRequester(focusRequester!!) }
                .focusable(enabled = focusable)
            val spanned = textSpanned ?: text.toAnnotatedString()
            Text(
                text = spanned,
                modifier = textModifier,
                maxLines = maxLines,
                overflow = TextOverflow.Ellipsis,
                style = textStyle
            )
        }
    }
}

/*
 * Searches for a font size at which a single Text no longer overflows its height, reacting to each
 * layout pass. Every onTextLayout callback reads didOverflowHeight, advances a
 * SizeDecreasingStage, scales the font size by that stage's value and stores new metrics. Storing
 * the metrics recomposes Text and triggers another layout. The metrics, stage and finished flag
 * are keyed on text, so a new string restarts the search from the initial size. Drawing is
 * suppressed until the search ends, so intermediate sizes are laid out but never shown.
 */
package by.a1.common.widgets.autosizetext

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    minFontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
    overflow: TextOverflow = TextOverflow.Clip,
    autoLineHeight: Boolean = false,
) {
    // Explicit arguments win over the style; e.g. fontSize Unspecified with style.fontSize 16.sp
    // gives 16.sp.
    val unspecifiedFontSize = coerceTextUnit(fontSize, style.fontSize)
    val unspecifiedLineSize = coerceTextUnit(lineHeight, style.lineHeight)
    // Kept so autoLineHeight can scale line height with the font: fontSize 20sp and lineHeight
    // 25sp give 0.8, so a later 18sp font gets 18 / 0.8 = 22.5sp.
    val fontToLineRatio = unspecifiedFontSize.value / unspecifiedLineSize.value
    // Starts from the initial sizes; only text is a key, so changing fontSize or style alone does
    // not restart the search.
    val metrics = remember(text) {
        mutableStateOf(
            InnerMetrics(
                fontSize = unspecifiedFontSize,
                lineHeight = unspecifiedLineSize
            )
        )
    }
    val isFinished = remember(text) { mutableStateOf(false) }
    // Null means no resizing step has happened yet.
    val stage = remember(text) { mutableStateOf<SizeDecreasingStage?>(null) }
    Text(
        text = text,
        modifier = modifier
            // Content stays hidden until the final size has been found
            .drawWithContent {
                if (isFinished.value) drawContent()
            },
        color = color,
        fontSize = metrics.value.fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = metrics.value.lineHeight,
        overflow = if (isFinished.value) overflow else TextOverflow.Clip,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = {
            var calculatedLineHeight = lineHeight
            if (isFinished.value) {
                // After the search ends, layouts are only forwarded; the caller's callback also
                // receives every intermediate layout handled below.
                onTextLayout(it)
                return@Text
            }
            if (minFontSize != TextUnit.Unspecified && metrics.value.fontSize <= minFontSize) {
                if (metrics.value.fontSize <= minFontSize) {
                    if (autoLineHeight) {
                        // Without autoLineHeight, the caller's lineHeight argument is used unchanged.
                        calculatedLineHeight = minFontSize / fontToLineRatio
                    }
                    metrics.value = InnerMetrics(
                        fontSize = minFontSize,
                        lineHeight = calculatedLineHeight
                    )
                    isFinished.value = true
                }
                onTextLayout(it)
                return@Text
            }
            if (!it.didOverflowHeight && stage.value == null) {
                isFinished.value = true
                onTextLayout(it)
                return@Text
            }
            stage.value = stage.value.next(it.didOverflowHeight)
            if (stage.value == SizeDecreasingStage.Peace) {
                isFinished.value = true
                onTextLayout(it)
                return@Text
            } else {
                // Each pass multiplies the current size by the stage's factor, so changes
                // compound; e.g. 20sp with a factor of 0.9 becomes 18sp, then 16.2sp on the next
                // pass.
                val fontSize = metrics.value.fontSize * stage.value!!.value
                if (autoLineHeight) {
                    calculatedLineHeight = fontSize / fontToLineRatio
                }
                // Writing this state recomposes Text with the new size, which lays out again and
                // calls this callback once more.
                metrics.value = metrics.value.copy(
                    fontSize = fontSize,
                    lineHeight = calculatedLineHeight
                )
            }
            onTextLayout(it)
        },
        style = style
    )
}

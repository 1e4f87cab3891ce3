/*
 * Finds a font size for bodyLarge-styled text by laying it out again and again: each onTextLayout
 * callback checks the result and updates remembered state, and that change causes the next layout,
 * until the search settles. State keyed on text holds the metrics, the search stage and a ready
 * flag; nothing is drawn before ready, and every layout result is passed to onLayout.
 */
package by.a1.uikit.view.text.autosizetext

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import by.a1.common.widgets.autosizetext.SizeDecreasingStage
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.tv.material3.MaterialTheme

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    maxFontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onLayout: (TextLayoutResult) -> Unit = {},
    overflow: TextOverflow = TextOverflow.Clip,
    scaleLineHeight: Boolean = false
) {
    val typography = MaterialTheme.typography

    val style = typography.bodyLarge.copy(
        color = color
    )

    // Explicit arguments win over the bodyLarge values, and the results seed both the metrics and
    // the ratio.
    val _fontSize = resolveSize(fontSize, style.fontSize)
    val _lineHeight = resolveSize(lineHeight, style.lineHeight)

    // Lets line height follow font size: 16sp over 24sp gives about 0.667, so a 20sp font later
    // gets a 30sp line height.
    val elementRatio = _fontSize.value / _lineHeight.value

    // Keyed on text only, so a new string restarts the search from the resolved sizes.
    val metrics = remember(text) {
        mutableStateOf(InnerMetrics(_fontSize, _lineHeight))
    }
    var ready by remember(text) {
        mutableStateOf(false)
    }

    var sizeDecreasingStage by remember(text) {
        mutableStateOf<SizeDecreasingStage?>(null)
    }

    // Intermediate layouts are not drawn until the final size is found
    val drawModifier = modifier.drawWithContent {
        if (ready) {
            drawContent()
        }
    }

    // Each metrics write below recomposes this Text and lays it out again, which calls
    // onTextLayout again; the caller's overflow is applied only once ready.
    Text(
        text = text,
        modifier = drawModifier,
        fontSize = metrics.value.fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = metrics.value.lineHeight,
        overflow = if (ready) overflow else TextOverflow.Clip,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = {
            if (ready) {
                onLayout(it)
                return@Text
            }

            if (maxFontSize != TextUnit.Unspecified) {
                // If the current size is below maxFontSize before any shrinking, the text jumps to
                // maxFontSize and is laid out again for the overflow check.
                if (sizeDecreasingStage == null && metrics.value.fontSize < maxFontSize
                    && metrics.value.fontSize.value < maxFontSize.value
                ) {
                    // With scaleLineHeight the caller's lineHeight argument is passed on
                    // unchanged; otherwise the starting ratio is kept.
                    val newLineHeight = if (scaleLineHeight) {
                        lineHeight
                    } else {
                        maxFontSize / elementRatio
                    }
                    // This runs only while no stage is set, so at most once per search.
                    metrics.value = InnerMetrics(maxFontSize, newLineHeight)
                    onLayout(it)
                    return@Text
                }
            }

            if (it.hasVisualOverflow || sizeDecreasingStage != null) {
                // Once a stage exists, every layout advances it, whether the text fits or not.
                sizeDecreasingStage = nextStage(sizeDecreasingStage, it.hasVisualOverflow)
            } else {
                // Text that fits at its first size, or at maxFontSize, is accepted without
                // shrinking.
                ready = true
                onLayout(it)
                return@Text
            }

            if (sizeDecreasingStage == SizeDecreasingStage.Peace) {
                ready = true
            } else {
                // Each other stage scales the current size by its value, so the factors compound
                // over layouts; the stage is non-null here because it was just set.
                val fontSizeSize = metrics.value.fontSize * sizeDecreasingStage!!.value
                val newLineHeight = if (scaleLineHeight) {
                    lineHeight
                } else {
                    fontSizeSize / elementRatio
                }

                metrics.value = metrics.value.copy(
                    fontSize = fontSizeSize,
                    lineHeight = newLineHeight
                )
            }

            onLayout(it)
        },
        style = style
    )
}

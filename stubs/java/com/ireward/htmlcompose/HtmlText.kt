// Stand-in for the html-compose library's HtmlText (com.ireward.htmlcompose; no registry serves it):
// the HTML goes through Compose's own AnnotatedString.fromHtml and is drawn with BasicText.
package com.ireward.htmlcompose

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    val annotated = remember(text) { AnnotatedString.fromHtml(text) }
    BasicText(annotated, modifier, style, onTextLayout, overflow, maxLines = maxLines)
}

package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.layout.g
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme

import com.ireward.htmlcompose.HtmlText

/**
 * The text is HTML markup rather than plain text, and the caller chooses the line limit.
 */
internal class HtmlTextRenderer(private val text: String, private val maxLines: Int) {
    /**
     * No color is passed here, unlike the plain-text renderers.
     */
    val renderHtmlText: @Composable LazyGridItemScope.() -> Unit = {
        HtmlText(
            text = text,
            modifier = Modifier.g(0.75f),
            style = MaterialTheme.typography.titleMedium
                .copy(fontWeight = FontWeight.Companion.f()),

            maxLines = maxLines,
            overflow = TextOverflow.Companion.b()
        )
    }
}

package by.a1.smartphone.screens.news

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import by.a1.common.content.news.NewsPageState
import android.net.Uri
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import by.a1.common.content.news.NewsDetailInfoItem
import by.a1.common.content.news.NewsPageViewModel
import by.a1.common.utils.fillMaxWidthAndWrapContentHeight
import by.a1.common.utils.onSurfaceDisabled
import by.a1.common.utils.onSurfaceHigh
import by.a1.common.webview.ExtendedWebView
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.LocalRouter
import by.a1.smartphone.util.composables.BottomMarginSpacer
import by.a1.smartphone.util.composables.ContentWithNestedViews
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

val newsBodyContent: @Composable (state: NewsPageState) -> Unit = { state ->
    with(state.newsDetailsItem) {
        NewsBody(
            text = bodyHtml,
            item = info,
            topPadding = if (preview == null) 0.dp else 16.dp
        )
    }
}

@Composable
private fun NewsBody(
    text: String,
    item: NewsDetailInfoItem,
    topPadding: Dp,
) {
    val itemPadding = dimensionResource(id = R.dimen.default_item_padding)
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the title takes topPadding, so the whole column is offset by it.
        Text(
            text = item.title,
            modifier = Modifier.fillMaxWidthAndWrapContentHeight().padding(
                start = itemPadding,
                end = itemPadding,
                bottom = 0.dp,
                top = topPadding
            ),
            color = MaterialTheme.colors.onSurfaceHigh,
            style = MaterialTheme.typography.h6
        )

        // The local copy allows a smart cast. With a null publishedAt, the date row is skipped
        // entirely.
        val publishedAt = item.publishedAt
        if (publishedAt != null) {
            val dateTitle = LocalEventDateFormatProvider.current.format(publishedAt)
            Text(
                text = dateTitle,
                modifier = Modifier.fillMaxWidthAndWrapContentHeight().padding(
                    start = itemPadding,
                    end = itemPadding,
                    bottom = 0.dp,
                    top = itemPadding
                ),
                color = MaterialTheme.colors.onSurfaceDisabled,
                style = MaterialTheme.typography.subtitle2,
                textAlign = TextAlign.Start
            )
        }
        // Read here because CompositionLocals can only be read during composition, and the factory
        // lambda below runs outside it.
        val router = LocalRouter.current
        // The factory runs once per view, while update reruns whenever text changes, so the body
        // is set in update to stay current. Returning true from the link callback stops the
        // WebView from loading the link itself.
        AndroidView(factory = { context ->
            ExtendedWebView(context).also {
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Links inside the news body are routed through the app navigation
                it.setShouldOverrideUrlLoadingCallback { request ->
                    router.navigate(Uri.parse(request), tryAsWebLinkIfNoDeeplinkMatched = true)
                    true
                }
            }
        }, update = {
            it.setText(text)
        })

        BottomMarginSpacer()
    }
}

/**
 * The default factory runs at most once, so the default Locale is fixed at first use. Output is
 * day, full month name, year, then 24-hour time.
 */
private val LocalEventDateFormatProvider: ProvidableCompositionLocal<DateFormat> =
    staticCompositionLocalOf { SimpleDateFormat("d MMMM y, H:mm", Locale.getDefault()) }

@Composable
fun News(data: NewsPageViewModel) {
    ContentWithNestedViews(
        data,
        data.stateHandler,
        data.autoplay,
        false,
        false,
        true,
        Content = newsBodyContent
    )
}

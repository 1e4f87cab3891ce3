package by.a1.smartphone.screens.news

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import by.a1.common.content.news.NewsPageState

val newsBodyContent: @Composable (state: NewsPageState) -> Unit = { state ->
    with(state.newsDetailsItem) {
        NewsBody(
            bodyHtml = bodyHtml,
            info = info,
            topPadding = if (preview == null) 0.dp else 16.dp
        )
    }
}

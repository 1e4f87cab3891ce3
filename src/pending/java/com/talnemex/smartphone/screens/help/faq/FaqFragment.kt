/*
 * Shows the FAQ as a scrollable row of platform tabs above a horizontal pager, with one page of
 * question sections per platform. drawContent collects the platform list and the loading flag from
 * the view model. When there is at least one platform, it creates a single pager state that both
 * the tab row and the pager read, so tapping a tab and swiping pages stay in step. Each page gets
 * its sections from the view model when that page is composed. Tapping a question navigates to the
 * question screen, and a spinner sits over everything while loading is true.
 */
package com.talnemex.smartphone.screens.help.faq

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.google.android.material.textview.MaterialTextView
import com.talnemex.common.content.faq.QuestionPlatform
import com.talnemex.common.content.faq.QuestionSectionItem
import com.talnemex.common.utils.tabRowContentColor
import com.talnemex.kotlin.extensions.view.localizedString
import com.talnemex.kotlin.extensions.view.setTextStyle
import com.talnemex.libcommonutils.context.getColorCompat
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlinx.coroutines.launch
import yf.AppColors
import yf.Dimens
import yf.StringResources
import yf.TextStyles

/**
 * The opt-in is needed because HorizontalPager, PagerState and rememberPagerState from the
 * accompanist pager are marked experimental.
 */
@OptIn(ExperimentalPagerApi::class)
class FaqFragment : ComposeFragment<FaqViewModel>(FaqViewModel::class) {
    @Composable
    private fun showPager(
        state: PagerState,
        platforms: List<QuestionPlatform>,
    ) {
        // There is one page per platform, and the page index is used directly as an index into
        // platforms, so the two stay aligned.
        HorizontalPager(
            count = platforms.size,
            state = state,
            modifier = Modifier.fillMaxSize()
        ) { index ->
            val platform = platforms[index]
            // getOrLoadSections is called again on every recomposition of the page. Its flow
            // starts from null, so the page stays blank until the first list arrives, and it also
            // stays blank if that list is empty.
            viewModel.getOrLoadSections(platform).collectAsState(initial = null).value?.let { list ->
                if (list.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding())
                    ) {
                        // Items are keyed by the section's value so rows keep their identity when
                        // the list changes. LazyColumn throws on duplicate keys, so each section
                        // value must appear only once per list.
                        items(
                            key = { list[it].section.value },
                            count = list.size,
                            itemContent = { index ->
                                showSection(list[index])
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Draws a section title and then one tappable row per question, each with a bullet dot and the
     * question text. It runs inside a LazyColumn item, so all of a section's questions belong to
     * one lazy item.
     */
    @Composable
    private fun showSection(item: QuestionSectionItem) {
        Text(
            text = stringResource(item.section.titleRes),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(Dimens.defaultPadding)),
            color = colorResource(AppColors.textSecondary),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h6
        )
        // The it inside this loop is the question, which is the value both the click handler and
        // the HTML parsing use.
        item.questions.forEach {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable {
                        // The whole question object goes to the question screen as its navigation
                        // argument, through the generated directions.
                        findNavController().navigate(FaqFragmentDirections.toQuestion(it))
                    }
                    .padding(dimensionResource(Dimens.defaultPadding)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 4dp top padding lowers the 8dp dot so it lines up with the first line of
                // text rather than the top edge of the row.
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .align(Alignment.Top)
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colors.primary)
                    )
                }
                // Questions arrive as HTML; text that fails to parse is left empty
                val question = it.questionHtml?.let {
                    // runCatching turns a parse exception into null. trim removes the whitespace
                    // and line breaks that compact mode leaves after block tags, which would
                    // otherwise add empty space under the text.
                    runCatching {
                        HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
                    }.getOrNull()
                }
                // A MaterialTextView is used so the parsed HTML spans are kept. The text is set
                // only in the factory, which has no update block, so the view keeps the text it
                // had when it was first created.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = dimensionResource(Dimens.defaultPadding),
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        )
                        .align(Alignment.Top),
                    factory = { context ->
                        MaterialTextView(context).apply {
                            // Width and height wrap content, while the Compose modifier around the
                            // view sets the width it can use.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            text = question
                            setTextStyle(TextStyles.body)
                            setTextColor(context.getColorCompat(AppColors.textPrimary))
                        }
                    }
                )
            }
        }
    }


    @Composable
    private fun showTabRow(
        state: PagerState,
        platforms: List<QuestionPlatform>,
    ) {
        // The selected tab and the indicator both follow the pager's current page, so a swipe
        // moves the highlight with no separate state.
        ScrollableTabRow(
            selectedTabIndex = state.currentPage,
            backgroundColor = Color.Transparent,
            contentColor = MaterialTheme.colors.tabRowContentColor(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.tabIndicatorOffset(tabPositions[state.currentPage]),
                    color = MaterialTheme.colors.primary
                )
            }
        ) {
            // Tab labels are the platform names upper-cased for the current locale. A label's
            // colour changes with the same currentPage check that sets selected.
            platforms.forEachIndexed { index, section ->
                val selected = state.currentPage == index
                Tab(
                    selected = selected,
                    onClick = {
                        fragmentScope.launch {
                            // animateScrollToPage is a suspending call, so a click starts it in
                            // the fragment's coroutine scope. The tab highlight updates only once
                            // currentPage changes during the scroll.
                            state.animateScrollToPage(index)
                        }
                    },
                    text = {
                        Text(
                            text = section.name.toUpperCase(LocaleList.current),
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(dimensionResource(Dimens.defaultPadding)),
                            color = if (state.currentPage == index)
                                MaterialTheme.colors.primary
                            else
                                colorResource(AppColors.textSecondary),
                            style = MaterialTheme.typography.h6
                        )
                    }
                )
            }
        }
    }


    @Composable
    override fun drawContent(scaffoldState: ScaffoldState) {
        // The toolbar title is set on every recomposition, so it is reapplied each time the
        // content is drawn.
        toolbarTitleState.value = localizedString(StringResources.faq)

        // Both values are state flows, so a change to either recomposes this content.
        val platforms by viewModel.platforms.collectAsState()
        val loading by viewModel.loading.collectAsState()
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // A null or empty platform list draws no tabs and no pager, leaving only the optional
            // spinner.
            platforms?.takeIf { it.isNotEmpty() }?.let { sections ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The pager state is remembered across recompositions and starts on the first
                    // platform. Passing it to both the tab row and the pager is what keeps them
                    // linked.
                    val state = rememberPagerState(initialPage = 0)
                    showTabRow(
                        state = state,
                        platforms = sections
                    )
                    showPager(
                        state = state,
                        platforms = sections
                    )
                }
            }

            // The spinner is drawn after the content in the same Box, so it is centred on top of
            // any tabs and pages that are already showing rather than replacing them.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }
    }
}

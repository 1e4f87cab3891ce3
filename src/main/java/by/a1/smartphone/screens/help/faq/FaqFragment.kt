/*
 * Shows the FAQ screen as a tabbed, swipeable list of questions grouped by platform and section.
 * Screen reads the loading flag and the platform list from `data`. It then builds one PagerState
 * and hands it to both TabRow and Pager, so tapping a tab and swiping a page move the same state.
 * Each pager page asks `data` for that platform's sections and draws them through Section. Tapping
 * a question navigates to the answer destination, passing the question.
 */
package by.a1.smartphone.screens.help.faq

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
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import by.a1.common.content.faq.QuestionPlatform
import by.a1.common.content.faq.QuestionSectionItem
import by.a1.common.utils.onSurfaceHigh
import by.a1.commonUtils.context.getDefaultColor
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.launch

/**
 * Fragment whose whole UI is drawn by the Screen composable, called by ComposeFragment with the
 * scaffold state.
 */
class FaqFragment : ComposeFragment<FaqViewModel>(FaqViewModel::class) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Runs on every recomposition, so the toolbar title is reassigned each time Screen
        // recomposes.
        stateToolbarTitle.value = string(R.string.nav_menu_faq)

        // collectAsState subscribes to the flows so that every new loading or platform value
        // recomposes Screen.
        val loading by data.loading.collectAsState()
        val platforms by data.platforms.collectAsState()

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

            // A null list and an empty list both draw no tabs or pager; in those cases only the
            // spinner can appear, and only while loading is true.
            platforms?.let {
                if (it.isNotEmpty()) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Starts on page 0 and is remembered across recompositions, so the
                        // selected tab survives updates to the list.
                        val state = rememberPagerState(0)
                        TabRow(state, it)
                        Pager(state, it)
                    }
                }
            }

            // Declared after the content inside the same Box, so the spinner is drawn on top of
            // the tabs, centred, while loading.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }
    }

    /**
     * Draws one tab per platform in list order, so a tab's index equals its pager page index.
     */
    @Composable
    @OptIn(ExperimentalPagerApi::class)
    private fun TabRow(
        state: PagerState,
        list: List<QuestionPlatform>
    ) {
        // The selected tab and the indicator position both follow state.currentPage, so a swipe in
        // Pager also moves the highlight here.
        ScrollableTabRow(
            selectedTabIndex = state.currentPage,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Color.Transparent,
            contentColor = MaterialTheme.colors.onSurfaceHigh,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[state.currentPage]),
                    color = MaterialTheme.colors.primary
                )
            },
            tabs = {
                list.forEachIndexed { index, platform ->
                    Tab(
                        selected = state.currentPage == index,
                        onClick = { composeScope.launch { state.animateScrollToPage(index) } },
                        text = {
                            Text(
                                text = platform.name.capitalize(LocaleList.current),
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(dimensionResource(R.dimen.margin_default)),
                                color = if (state.currentPage == index) {
                                    // Only the tab at currentPage gets the primary colour; every
                                    // other tab uses white_v3.
                                    MaterialTheme.colors.primary
                                } else {
                                    colorResource(R.color.white_v3)
                                },
                                style = MaterialTheme.typography.subtitle2
                            )
                        }
                    )
                }
            }
        )
    }

    /**
     * Builds one page per platform, with pages in the same order as the tabs that share the state.
     */
    @Composable
    @OptIn(ExperimentalPagerApi::class)
    private fun Pager(
        state: PagerState,
        list: List<QuestionPlatform>
    ) {
        HorizontalPager(
            count = list.size,
            modifier = Modifier.fillMaxSize(),
            state = state
        ) { pageNum ->
            val platform = list[pageNum]

            // The flow's value starts as null, so a page stays blank until getOrLoadSections emits
            // its first section list.
            val sections = data.getOrLoadSections(platform).collectAsState(initial = null)

            // A null or empty section list leaves the page blank, with no placeholder shown.
            sections.value?.let {
                if (it.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding())
                    ) {
                        // Keys come from section.value, which gives each row a stable identity
                        // when the list changes. LazyColumn requires keys to be unique, so two
                        // items with the same section value would fail.
                        items(
                            count = it.size,
                            key = { index -> it[index].section.value }) { index ->
                            val item = it[index]
                            Section(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a section title from its string resource, followed by one clickable row per question.
     * All rows sit inside a single lazy item, so a section's questions are composed together
     * rather than one by one.
     */
    @Composable
    fun Section(
        item: QuestionSectionItem
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            text = stringResource(item.section.titleRes),
            color = colorResource(R.color.white_v3),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.subtitle2
        )

        // Each row's click builds a navigation direction that carries the question itself to the
        // answer screen.
        for (question in item.questions) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable(
                        onClick = {
                            val direction =
                                FaqFragmentDirections.actionFaqToFaqAnswer(question)
                            findNavController().navigate(direction)
                        }
                    )
                    .padding(dimensionResource(R.dimen.margin_default)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 4.dp top padding lowers the 8.dp bullet so it sits roughly level with the
                // first text line rather than at the top edge.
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

                // If questionHtml is null, or fromHtml throws inside runCatching, text becomes
                // null and the row shows no question text. trim strips leading and trailing
                // whitespace, such as the newlines that HTML block tags can leave.
                val text = question.questionHtml?.let {
                    runCatching {
                        HtmlCompat
                            .fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
                            .trim()
                    }.getOrNull()
                }

                // A classic MaterialTextView is used so the Spanned HTML formatting can be
                // displayed. Because there is no update lambda, the text, style and colour are
                // applied only once, when the factory creates the view.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = dimensionResource(R.dimen.margin_default))
                        .align(Alignment.Top),
                    factory = { context ->
                        MaterialTextView(context).apply {
                            // WRAP_CONTENT params let the view size itself to its text, while the
                            // Compose modifier sets the outer width.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            setText(text)
                            setTextAppearanceFromTheme(R.attr.textAppearanceBody2)
                            // The colour is resolved from the view's context, not through
                            // MaterialTheme, so it follows the Android resource for the current
                            // configuration.
                            setTextColor(context.getDefaultColor(R.color.on_background_emphasis_high))
                        }
                    }
                )
            }
        }
    }
}

/*
 * Renders a TV statistics screen with Compose: a top row of circular progress items from
 * StatisticsScreenViewModel's screen state, and a bottom strip of recommendation cards from a
 * RecommendationViewModel. StatisticsScreen creates both view models, starts both loads once
 * through LaunchedEffect, and shows StatisticsScreenShimmer until neither state reports loading.
 * statisticsItems turns each entry of the statistics list into a StatisticsItem, which derives a
 * progress fraction from a current and a total amount. The click callback given to the
 * recommendations sets forceContentFocus to true, a flag the caller owns and reads.
 */
package by.a1.androidTv.newscreens.personalaccount.statistics.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.base.recommendations.ui.RecommendationsSection
import by.a1.androidTv.newscreens.base.recommendations.ui.rememberRecommendationViewModel
import by.a1.androidTv.newscreens.base.recommendations.viewmodel.RecommendationViewModel
import by.a1.androidTv.newscreens.personalaccount.statistics.data.StatisticsScreenState
import by.a1.androidTv.newscreens.personalaccount.statistics.viewmodel.StatisticsScreenViewModel
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowL
import by.a1.uikit.view.progress.AnimatedCircularProgressIndicator

/**
 * Draws one statistic as a column of fixed width (dp90 plus dp4), holding an animated ring
 * labelled with the metric text and a centred bold title of up to two lines below it.
 */
@Composable
private fun StatisticsItem(
    title: String,
    totalAmount: Float,
    amount: Int,
    metric: String,
) {
    // The guard avoids dividing by zero, so a zero or negative total gives an empty ring; for
    // example amount 3 with totalAmount 12f gives 0.25f. The fraction is not clamped, so an amount
    // above the total yields a value above 1f.
    val progress = if (totalAmount > 0f) amount / totalAmount else 0f

    Column(
        modifier = Modifier
            .width(NewDimens.dp90.dp + NewDimens.dp4.dp),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .padding(top = NewDimens.dp8.dp),
        ) {
            AnimatedCircularProgressIndicator(
                progress = progress,
                textSize = 28.sp,
                color = paletteLowL,
                backgroundColor = paletteLowA.copy(alpha = 0.3f),
                progressColor = paletteLowA,
                text = metric,
            )
        }
        Text(
            text = title,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth(),
            maxLines = 2,
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}

/**
 * The modifier applies only to the content column, not to the outer Box or the shimmer;
 * focusRequester and isFocusEnabled are only passed on to the recommendations section.
 */
@Composable
fun StatisticsScreen(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    forceContentFocus: MutableState<Boolean>,
    isFocusEnabled: Boolean,
) {
    // The factory lambda runs only when the current ViewModelStoreOwner has no instance yet, so
    // recomposition reuses the same view model.
    val statisticsScreenViewModel =
        viewModel { StatisticsScreenViewModel() }
    // The string key selects the recommendation view model instance for this screen, so other
    // screens keep separate recommendation state.
    val recommendationsViewModel: RecommendationViewModel =
        rememberRecommendationViewModel("statistics_screen_key")
    // Both flows are collected only while the lifecycle is at least STARTED, and each new value
    // recomposes the screen.
    val recommendationsUiState = recommendationsViewModel.state.collectAsStateWithLifecycle()
    val screenState = statisticsScreenViewModel.screenState.collectAsStateWithLifecycle()
    val router = LocalRouter.current
    val lazyListState = rememberLazyListState()

    // A local function so that it can be passed as a function reference to onClicked.
    fun onCardItemClick() {
        forceContentFocus.value = true
    }

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition; the recommendation request is issued after loadStatistics returns and uses
    // the view model's recommendationTypes.
    LaunchedEffect(Unit) {
        statisticsScreenViewModel.loadStatistics()
        recommendationsViewModel.requestRecommendationsForTypes(statisticsScreenViewModel.recommendationTypes)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The shimmer stays while either source is loading, so the real content appears only when
        // both are ready.
        if (screenState.value.isLoading || recommendationsUiState.value.isLoading) {
            StatisticsScreenShimmer()
        } else {
            val title = stringResource(id = R.string.statistics_recommendations_title)
            val statsTitle = stringResource(id = R.string.statistics_title)

            Column(
                modifier = modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
            ) {
                // The weight makes this section take the height left over after the
                // recommendations column claims half of the parent.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                ) {
                    SectionTitle(text = statsTitle, maxLines = 1)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .outlineShadow()
                            .padding(vertical = NewDimens.dp8.dp, horizontal = NewDimens.dp8.dp),
                    ) {
                        LazyRow(
                            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            statisticsItems(screenState)
                        }
                    }
                }

                // Half of the parent height is reserved for the recommendations title and strip.
                Column(
                    modifier = Modifier
                        .fillMaxHeight(0.5f),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                ) {
                    // The strip height is one and a half times the scaled dp120; if scale returns
                    // 120, the Box is 180 dp high.
                    val height = scale(NewDimens.dp120) * 3f / 2f
                    SectionTitle(text = title, maxLines = 1)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(height.dp)
                            .outlineShadow(),
                    ) {
                        // The second modifier makes each card fill the strip height with a 2:3
                        // width-to-height ratio.
                        RecommendationsSection(
                            Modifier.padding(vertical = NewDimens.dp20.dp),
                            Modifier
                                .fillMaxHeight()
                                .aspectRatio(2f / 3f),
                            isFocusEnabled,
                            recommendationsViewModel,
                            router,
                            lazyListState,
                            focusRequester,
                            NewDimens.dp16.dp,
                            isAssetShowingDetails = false,
                            showTitle = false,
                            onClicked = ::onCardItemClick,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Reads screenState.value inside the list builder, so a new state rebuilds the row; the index is
 * ignored and items carry no keys, so position alone identifies each item.
 */
private fun LazyListScope.statisticsItems(screenState: State<StatisticsScreenState>) {
    itemsIndexed(screenState.value.statistics) { _, itemData ->
        StatisticsItem(
            title = itemData.title,
            totalAmount = itemData.totalAmount,
            amount = itemData.currentAmount,
            metric = itemData.progressText,
        )
    }
}

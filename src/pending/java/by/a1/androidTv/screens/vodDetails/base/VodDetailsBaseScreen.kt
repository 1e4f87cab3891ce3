/*
 * Renders a video-on-demand details screen as one focus-grouped lazy column: a details block,
 * optional caller content, then a recommendations row. Purchase status and the recommendations
 * focus-restore flag are collected from the view model as lifecycle-aware state. Action buttons
 * come from the content state, and favorite and vote buttons are added when boolean resources
 * enable them. Description and recommendations are remembered per state item and per
 * recommendation block. Side effects request purchase status, scroll back to the top on demand,
 * and move focus back to the recommendations on resume.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalPlayerUiController
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.vodDetails.VodAction
import by.a1.androidTv.screens.vodDetails.VodDescription
import by.a1.androidTv.screens.vodDetails.getDescription
import by.a1.androidTv.screens.vodDetails.toActionButtons
import by.a1.common.composable.Dimens
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.cards.CardItem
import by.a1.common.content.vod.VodBaseInfo
import by.a1.common.content.vod.VodContentState
import by.a1.common.features.contentDetails.VodContentDetailsViewModel
import by.a1.common.utils.LoadingOrContent
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val POSTER_ASPECT_RATIO = 1.3333334f

/**
 * The list state and both expansion flags default to locally remembered state, so a caller can
 * pass its own to keep or drive them from outside.
 */
@Composable
fun <T : VodContentState> VodBaseScreen(
    vm: VodContentDetailsViewModel<T>,
    state: T,
    listState: LazyListState = rememberLazyListState(),
    onDescriptionClick: (String) -> Unit,
    isDescriptionExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    isRecommendationsExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    extraContent: (@Composable () -> Unit)? = null
) {
    val context = LocalContext.current
    val uiController = LocalPlayerUiController.current
    val router = LocalRouter.current

    // This plain list is rebuilt on every recomposition, then filled by the favorite and vote
    // blocks below before it reaches the details item.
    val extraButtons = ArrayList<VodAction>()

    // Saveable, so it survives recreation. It feeds button building and is set back to true when
    // restoring focus fails.
    val isFirstOpen = rememberSaveable { mutableStateOf(true) }

    //Buttons
    val isPurchasedState = vm.isNotPurchased().collectAsStateWithLifecycle()
    val contentIdentity = vm.nextContentIdentity()

    val actionButtons = state.toActionButtons(
        contentIdentity,
        isFirstOpen,
        isPurchasedState.value
    )

    val isScrollToTopNeeded = remember { mutableStateOf(false) }

    //Recommendations Navigation
    val restoreRecommendationsFocus = vm.restoreRecommendationsFocus.collectAsStateWithLifecycle()
    val recommendationsFocusRequester = remember { FocusRequester() }
    val restoreFocusScope = rememberCoroutineScope()

    // The favorite buttons are included only when the resource is true, so each resource
    // configuration can turn the feature on or off.
    if (booleanResource(R.bool.show_favorite_button)) {
        vm.favoriteHandler.let {
            extraButtons.addAll(it.toActionButtons())
        }
    }

    if (booleanResource(R.bool.show_vote_button)) {
        vm.voteHandler.let {
            extraButtons.addAll(it.toActionButtons())
        }
    }

    // Recomputed only when the item changes. Blank text gives null, so the screen has no
    // description. The item must implement VodBaseInfo, or the cast throws. A click reports the
    // item id.
    val description = remember(state.item) {
        getDescription((state.item as VodBaseInfo).info)
            .ifBlank { null }
            ?.let { VodDescription(it) { onDescriptionClick(state.item.id) } }
    }

    // For loaded content with no items this yields null, and the row is left out. While loading it
    // yields the LoadingItem placeholder. When the resource flag is set, each card is rebuilt as a
    // common horizontal card that keeps its card info, subtitle flag and collection id.
    val recommendations = remember(state.recommendationBlock) {
        state.recommendationBlock.let { block ->
            when (block) {
                is LoadingOrContent.Content -> {
                    block.content.takeIf {
                        it.items.isNotEmpty()
                    }?.let {
                        if (context.resources.getBoolean(R.bool.change_recommendation_content))
                            it.copy(items = it.items.map { item ->
                                CardItem.Horizontal.Common(
                                    item.cardInfo,
                                    item.withoutSubtitles,
                                    item.collectionId
                                )
                            })
                        else it
                    }
                }

                is LoadingOrContent.Loading -> LoadingItem
            }
        }
    }

    // Request the purchase status only when the player has no initial content
    LaunchedEffect(uiController.initialContent.value) {
        // The effect is keyed on this value, so it runs again whenever the player's initial
        // content changes.
        if (uiController.initialContent.value == null) {
            vm.getPurschaseStatus()
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .focusGroup(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = Dimens.dimen30dp),
        reverseLayout = false,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen36dp)
    ) {
        item {
            VodBaseScreenDetails(
                state,
                isDescriptionExpanded,
                extraButtons,
                isRecommendationsExpanded,
                actionButtons,
                isFirstOpen,
                description,
                isScrollToTopNeeded,
                restoreRecommendationsFocus
            )
        }

        extraContent?.let {
            item {
                it()
            }
        }

        // The fixed key keeps the row's identity stable whether or not the extra item before it is
        // present.
        recommendations?.let {
            item(key = "recommendations") {
                VodRecommendationsItem(
                    it,
                    vm,
                    router,
                    recommendationsFocusRequester
                )
            }
        }
    }

    // Runs whenever the flag changes but acts only when it is true. If the animated scroll fails,
    // the list jumps to the top without animation. Resetting the flag afterwards lets a later
    // request set it to true and trigger the effect again.
    LaunchedEffect(isScrollToTopNeeded.value) {
        if (isScrollToTopNeeded.value) {
            runCatching {
                listState.animateScrollToItem(0)
            }.onFailure {
                listState.scrollToItem(0)
            }
            isScrollToTopNeeded.value = false
        }
    }

    // Runs on each resume and whenever the recommendation block changes. A focus request is
    // launched only if the view model asks for restoration and the recommendations have loaded. A
    // failed request logs the error and marks the screen as a first open.
    LifecycleResumeEffect(state.recommendationBlock) {
        var restoreFocusJob: Job? = null
        try {
            if (restoreRecommendationsFocus.value && state.recommendationBlock is LoadingOrContent.Content) {
                if ((state.recommendationBlock as? LoadingOrContent.Content)?.content != null) {
                    restoreFocusJob = restoreFocusScope.launch(stubExceptionHandler) {
                        try {
                            requestRecommendationsFocus(recommendationsFocusRequester, vm)
                        } catch (e: IllegalStateException) {
                            Log.e("VodDetails", "error => ${e.stackTraceToString()}")
                            isFirstOpen.value = true
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            Log.e("VodDetails", "error => ${e.stackTraceToString()}")
            isFirstOpen.value = true
        }
        // Cancelling on pause or dispose stops a pending focus request from acting on a screen
        // that is no longer resumed.
        onPauseOrDispose { restoreFocusJob?.cancel() }
    }
}

/*
 * Shows the user's purchases as a vertical list of posters, driven by the page state of a
 * PurchasesViewModel. Focus sits on the LazyColumn as a whole, not on single rows. The
 * caller-owned focusedLineIndex marks the highlighted row, and Up and Down move it: Down stops at
 * the last row but still consumes the key. Enter routes to a movie or series page and sets
 * onNavigateToContent, which the resume effect later reads to return focus to the list. A launched
 * effect scrolls to the highlighted row whenever it changes.
 */
package by.a1.androidTv.screens.aboutSystem.purchases

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.composable.Dimens
import by.a1.common.content.purchases.PurchasedContent
import by.a1.common.viewmodels.PurchasesViewModel

@Composable
fun PurchasesScreen(
    focusRequester: FocusRequester,
    modifier: Modifier,
    onContentNeedFocus: @Composable () -> Unit,
    focusedLineIndex: MutableIntState,
    onNavigateToContent: MutableState<Boolean>,
) {
    // The initializer runs only when the current ViewModelStoreOwner has no PurchasesViewModel
    // yet; after that the same instance is reused.
    val viewModel: PurchasesViewModel = viewModel(initializer = { PurchasesViewModel() })
    // Remembered outside the page-state block, so the LaunchedEffect below and the list share one
    // scroll state.
    val listState = rememberLazyListState()

    AndroidTvPageStateComposable(stateHandler = viewModel.stateHandler) { uiData ->
        val itemFocused = remember { mutableStateOf(false) }
        val router = LocalRouter.current

        // In this branch no focusRequester, key handlers or resume effect are attached; only the
        // message is shown.
        if (uiData.items.isEmpty()) {
            Box(modifier = Modifier
                .fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Text(
                    modifier = Modifier
                        .padding(Dimens.dimen16dp)
                        .align(Alignment.TopStart),
                    text = stringResource(R.string.no_purchases),
                    color = colorResource(R.color.white_v3),
                    style = MaterialTheme.typography.h6
                )
            }
        } else {
            // Restores focus to the list when coming back from a content page
            LifecycleResumeEffect(Unit, effects = remember(onNavigateToContent, focusRequester) {
                {
                    // Only the Enter handler sets this flag. Focus is therefore requested only on
                    // a resume that follows navigation from this list, and clearing the flag stops
                    // later resumes from doing it again.
                    if (onNavigateToContent.value) {
                        focusRequester.requestFocus()
                        onNavigateToContent.value = false
                    }
                    // There is nothing to undo on pause, but the effect block must end with
                    // onPauseOrDispose.
                    onPauseOrDispose { }
                }
            })

            LazyColumn(
                modifier = modifier
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // hasFocus covers both the focusable list itself and any focused child.
                        itemFocused.value = it.hasFocus
                    }
                    .fillMaxSize()
                    .onKeyEvent(
                        onKeyUp = remember(focusedLineIndex) {
                            {
                                // This returns true only when the index actually moved; at row 0
                                // it yields false, so Up is left unhandled here.
                                if (focusedLineIndex.intValue > 0) {
                                    focusedLineIndex.intValue = focusedLineIndex.intValue - 1
                                    true
                                } else false
                            }
                        },
                        onKeyDown = remember(
                            uiData,
                            focusedLineIndex
                        ) { { if (focusedLineIndex.intValue < uiData.items.count() - 1) ++focusedLineIndex.intValue; true } },
                        onKeyEnter = remember(
                            uiData,
                            focusedLineIndex,
                            onNavigateToContent,
                            router
                        ) {
                            {
                                // The index is read at key time. A Movie with id 7 gives
                                // "movies/7", a Series gives "series/<id>", and any other
                                // PurchasedContent kind gives null.
                                val watchLink: String? = when (val content = uiData.items[focusedLineIndex.intValue].content) {
                                    is PurchasedContent.Movie -> "movies/${content.id}"
                                    is PurchasedContent.Series -> "series/${content.id}"
                                    else -> null
                                }

                                // Only routable content sets the flag and navigates, so the resume
                                // effect restores focus only after a real trip away.
                                watchLink?.let {
                                    onNavigateToContent.value = true
                                    router.navigate(it)
                                }
                                // Enter is consumed even when the item has no route.
                                true
                            }
                        })
                    .focusable(),
                state = listState,
                contentPadding = PaddingValues(
                    horizontal = Dimens.dimen24dp,
                    vertical = Dimens.dimen16dp
                ),
                verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                content = remember(uiData, focusedLineIndex) {
                    {
                        val list = uiData.items
                        // The index from itemsIndexed is compared with focusedLineIndex to choose
                        // which row is highlighted.
                        itemsIndexed(list) { index, item ->
                            val context = LocalContext.current
                            // Both conditions are needed; without itemFocused, the last
                            // highlighted row would stay enlarged after focus leaves the list.
                            val isFocused = itemFocused.value && focusedLineIndex.intValue == index
                            // The scale eases toward 1.05 when highlighted and back to 1
                            // otherwise, instead of jumping.
                            val scale by animateFloatAsState(if (isFocused) 1.05f else 1f, label = "scale")
                            Row(modifier = Modifier.fillMaxWidth()) {
                                // Scaling in graphicsLayer changes only drawing, so the enlarged
                                // poster does not alter the row's measured size or shift its
                                // neighbours.
                                Box(modifier = Modifier.graphicsLayer {
                                    scaleX = scale
                                    scaleY = scale
                                }) {
                                    PurchasePoster(item, context)
                                }
                            }
                        }
                    }
                })
        }
        // The effect restarts on each index change, which cancels any scroll still running from
        // the previous change.
        LaunchedEffect(focusedLineIndex.intValue) {
            // Scrolling is skipped when every item is visible, for example 3 items with 4 on
            // screen. With 10 items and 4 on screen, moving to index 5 animates the list to that
            // item. With no items the check is 0 > n, so it does nothing.
            if (uiData.items.size > listState.layoutInfo.visibleItemsInfo.size) {
                listState.animateScrollToItem(focusedLineIndex.intValue)
            }
        }
        // This runs on each composition of the page content, after either branch.
        onContentNeedFocus()
    }
}

/*
 * Shows the notifications list as a Compose fragment whose view model comes from the activity's
 * ViewModelProvider, so every fragment of the same activity gets the same instance. Screen
 * collects uiState and shows exactly one of four branches: a loading spinner, an error box with
 * retry, a paged list, or an empty box. Pull-to-refresh wraps all four branches. Paging is
 * triggered by watching the list layout. Tapping an item marks it read, saves the current scroll
 * position and navigates to the details screen.
 */
package by.a1.smartphone.screens.notifications.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.cleanarchitecture.domain.model.notification.toDetailsData
import by.a1.common.composable.Dimens
import by.a1.common.composable.Loading
import by.a1.common.ui.content.LocalNavigationBarHeightDp
import by.a1.common.widgets.ButtonGradientM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.EmptyBox
import by.a1.smartphone.screens.notifications.details.ui.NotificationDetailsFragmentArgs
import by.a1.smartphone.screens.notifications.viewmodel.NotificationFragmentViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import by.a1.common.utils.runIf

/**
 * The fragment draws its content through Screen. The base class creates the view model through
 * dataCreator and exposes it as data.
 */
class NotificationsFragment : ComposeFragment<NotificationFragmentViewModel>(
    dataClass = NotificationFragmentViewModel::class,
    createViewModel = { fragment, _ ->
        ViewModelProvider(
            fragment.requireActivity(),
            NotificationFragmentViewModel.factory()
        )[NotificationFragmentViewModel::class.java]
    },
) {
    // This lives on the fragment instance, not on its view, so a recreated view (for example after
    // returning from the back stack) does not report the screen entry again.
    private var wasScreenEnteredHandled = false

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        if (!wasScreenEnteredHandled) {
            wasScreenEnteredHandled = true
            data.onNotificationsScreenEntered()
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This is assigned on every recomposition, so the title is always taken from the string
        // resource.
        stateToolbarTitle.value = getString(R.string.notifications)
        val uiState by data.uiState.collectAsStateWithLifecycle()
        // The indicator follows isRefreshing from the state, and a pull gesture calls
        // refreshNotifications.
        val refreshState = rememberPullRefreshState(
            refreshing = uiState.isRefreshing,
            onRefresh = data::refreshNotifications
        )
        // Keep the bottom navigation disabled while this screen is resumed
        LifecycleResumeEffect(Unit) {
            activity?.mainViewModel?.disableBottomNav(true)
            // LifecycleResumeEffect requires its block to end with onPauseOrDispose. The handler
            // here is empty.
            onPauseOrDispose {}
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = Dimens.dimen16dp)
                .pullRefresh(refreshState)
        ) {
            // The branches are checked in order. Loading wins even when items exist. An error
            // replaces the screen only when the list is empty. An error with items already loaded
            // falls through to the list branch.
            when {
                uiState.isLoading -> Loading()

                uiState.isError && uiState.notifications.isEmpty() -> {
                    EmptyBox(
                        width = Dimens.dimen200dp,
                        aspectRatio = 4f / 3f,
                        color = colorResource(R.color.white_v3),
                        fontSize = 24.sp,
                        scale = ContentScale.Crop,
                        title = getString(R.string.notifications_error_message),
                        columnContent = {
                        // Retry calls getNotifications, not the refreshNotifications path used by
                        // the pull gesture.
                        ButtonGradientM3(
                            onClick = { data.getNotifications() },
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            Text(
                                text = getString(R.string.retry),
                                style = MaterialTheme.typography.button.copy(
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    letterSpacing = 0.sp,
                                    lineHeight = 16.sp,
                                    color = Color.White
                                )
                            )
                        }
                    })
                }

                uiState.notifications.isNotEmpty() -> {
                    // remember runs the call once while this branch stays in composition. first is
                    // the item index and second is the pixel offset, the order
                    // rememberLazyListState takes them in.
                    val notificationsScrollPosition = remember { data.consumeNotificationsScrollPosition() }
                    val listState = rememberLazyListState(
                        notificationsScrollPosition.first,
                        notificationsScrollPosition.second
                    )

                    // Request the next page once one of the last three items becomes visible
                    LaunchedEffect(listState) {
                        // Example: with totalItemsCount 20 and last visible index 17, 17 >= 17 is
                        // true, so a load is requested. With only 2 items, 0 >= -1 is true at
                        // once. The count includes the page-loading row while it is shown.
                        snapshotFlow {
                            val layoutInfo = listState.layoutInfo
                            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                            layoutInfo.totalItemsCount > 0 && lastVisibleItemIndex >= layoutInfo.totalItemsCount - 3
                        }
                            .distinctUntilChanged()
                            .collect { shouldLoadMore ->
                                if (shouldLoadMore) data.loadNextNotifications()
                            }
                    }

                    // The padding keeps the last item clear of the navigation bar, plus 24dp of
                    // space.
                    val bottomPadding = LocalNavigationBarHeightDp.current + Dimens.dimen24dp
                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(
                            bottom = bottomPadding
                        ),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp)
                    ) {
                        // The key includes the read flag. When an item becomes read its key
                        // changes, so Compose treats it as a new item and drops any state
                        // remembered for the old one.
                        itemsIndexed(
                            items = uiState.notifications,
                            key = { _, it -> "${it.id}_${it.readNotification}" }
                        ) { index, notification ->
                            val text =
                                if (notification.subtitle.isBlank()) notification.body else notification.subtitle
                            // A blank subtitle (empty or only whitespace) falls back to the body
                            // text.
                            NotificationItem(
                                title = notification.title,
                                description = text,
                                hasBorder = notification.readNotification != true
                            ) {
                                // On click, the item is marked read and the list's current scroll
                                // position is saved. Navigation runs last, passing the
                                // notification converted by toDetailsData.
                                data.updateNotificationStatus(notification.id)
                                data.saveNotificationsScrollPosition(
                                    listState.firstVisibleItemIndex,
                                    listState.firstVisibleItemScrollOffset
                                )
                                findNavController().navigate(
                                    R.id.actionNotificationDetails,
                                    NotificationDetailsFragmentArgs(
                                        notification.toDetailsData()
                                    ).toBundle()
                                )
                            }
                        }
                        // The loading row has a fixed key and exists only while isPageLoading is
                        // true.
                        if (uiState.isPageLoading) {
                            item("notifications_page_loading") {
                                Loading()
                            }
                        }
                    }
                }

                else -> {
                    // This branch is reached only when nothing is loading, the list is empty and
                    // isError is false.
                    EmptyBox(
                        width = Dimens.dimen200dp,
                        aspectRatio = 4f / 3f,
                        fontSize = 24.sp,
                        scale = ContentScale.Crop,
                        title = getString(R.string.notifications_empty_message),
                        imageRes = R.drawable.img_muvik_notification_empty
                    )
                }
            }
            // The indicator is declared last inside the Box, so it draws on top of whichever
            // branch is shown.
            PullRefreshIndicator(
                refreshing = uiState.isRefreshing,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = colorResource(R.color.action_v3)
            )
        }
    }
}

/*
 * Renders one clickable notification card in Jetpack Compose: a fixed-height rounded box with a
 * text column on the left and a tinted arrow on the right. The caller supplies the texts, whether
 * the outline is drawn, and the click handler, which covers the whole card. Blank texts are
 * dropped rather than shown as empty lines, and the description always takes a fixed five-line
 * height.
 */
@Composable
private fun NotificationItem(
    title: String,
    description: String,
    hasBorder: Boolean,
    onClick: () -> Unit,
) {
    // This colour is used for both the optional border and the arrow tint, so the two always
    // match.
    val borderColor = colorResource(R.color.action_v3)
    val descriptionColor = colorResource(R.color.light_purple_v3)

    // The background and the border share this shape, so the fill and the outline have the same
    // corners.
    val shape = RoundedCornerShape(Dimens.dimen10dp)

    // Padding comes last in the chain, so it insets the content inside the background and border
    // rather than adding space outside the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clickable(onClick = onClick)
            .background(colorResource(R.color.input_background_v3), shape)
            .runIf(hasBorder) { border(BorderStroke(Dimens.defaultBorderStrokeWidth, borderColor), shape) }
            .padding(horizontal = Dimens.dimen10dp, vertical = Dimens.dimen12dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the 20dp arrow leaves, and the end
            // padding keeps long text from touching the arrow.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = Dimens.dimen12dp),
                verticalArrangement = Arrangement.spacedBy(Dimens.dimen2dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // An empty or whitespace-only title is skipped entirely, so the description moves
                // to the top of the column.
                if (title.isNotBlank()) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.h6.copy(
                            color = Color.White,
                            fontWeight = FontWeight.Normal,
                            fontSize = 16.sp,
                            letterSpacing = 0.sp,
                            lineHeight = 16.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                // With minLines and maxLines both 5, the description always takes five 14sp lines,
                // about 70sp, whether its text is short or long. Text past the fifth line ends in
                // an ellipsis.
                if (description.isNotBlank()) {
                    Text(
                        text = description,
                        style = MaterialTheme.typography.body2.copy(
                            color = descriptionColor,
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp,
                            letterSpacing = 0.sp,
                            lineHeight = 14.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5,
                        minLines = 5,
                    )
                }
            }

            // The arrow is only decoration. The click is handled by the whole Box, not by this
            // image.
            Image(
                painter = painterResource(R.drawable.ad_skip_arrow),
                contentDescription = "Arrow right",
                modifier = Modifier.size(Dimens.dimen20dp),
                colorFilter = ColorFilter.tint(color = borderColor),
            )
        }
    }
}

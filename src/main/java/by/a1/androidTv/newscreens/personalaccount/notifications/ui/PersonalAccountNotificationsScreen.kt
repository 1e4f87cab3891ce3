package by.a1.androidTv.newscreens.personalaccount.notifications.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.personalaccount.notifications.viewmodel.PersonalAccountNotificationsScreenViewModel
import by.a1.androidTv.newscreens.twopane.verticalcontent.ui.VerticalContentTwoPanePageShimmer
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.cleanarchitecture.domain.model.notification.Notification
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.runIf

/**
 * The account's notifications, unread ones first; the next page loads when the focus reaches the
 * last notification of a list. [isActive] runs the marquee of the focused title.
 */
@Composable
fun PersonalAccountNotificationsScreen(
    isActive: Boolean,
    focusRequester: FocusRequester,
    forceContentFocus: MutableState<Boolean>,
    scale: Float,
    viewModel: PersonalAccountNotificationsScreenViewModel,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    when {
        state.isLoading -> VerticalContentTwoPanePageShimmer((NewDimens.dp240 * scale).dp)
        state.unreadNotifications.isEmpty() && state.readNotifications.isEmpty() -> Box(
            modifier = Modifier.fillMaxSize().focusRequester(focusRequester).focusable(),
        ) {
            EmptyBox(title = stringResource(R.string.notifications_empty))
        }
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize().focusRequester(focusRequester),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
        ) {
            item { SectionTitle(text = stringResource(R.string.notifications)) }
            items(state.unreadNotifications, key = { "unread_${it.id}" }) { notification ->
                NotificationRow(notification, isActive) {
                    if (notification == state.unreadNotifications.last()) viewModel.loadMore(false)
                }
            }
            items(state.readNotifications, key = { "read_${it.id}" }) { notification ->
                NotificationRow(notification, isActive) {
                    if (notification == state.readNotifications.last()) viewModel.loadMore(true)
                }
            }
        }
    }
    LaunchedEffect(forceContentFocus.value, state.isLoading) {
        if (forceContentFocus.value && !state.isLoading) {
            forceContentFocus.value = false
            runCatching { focusRequester.requestFocus() }
        }
    }
}

@Composable
private fun NotificationRow(notification: Notification, isActive: Boolean, onFocused: () -> Unit) {
    var isFocused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged {
                isFocused = it.isFocused
                if (it.isFocused) onFocused()
            }
            .focusable()
            .borderIfFocused(isFocused)
            .padding(NewDimens.dp16.dp),
    ) {
        Text(
            text = notification.title,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1,
            modifier = Modifier.runIf(isActive && isFocused) { basicMarquee(iterations = Int.MAX_VALUE) },
        )
        Text(text = notification.body, style = MaterialTheme.typography.bodyMedium, maxLines = 3)
    }
}

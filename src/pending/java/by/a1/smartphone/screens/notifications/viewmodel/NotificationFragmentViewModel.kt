package by.a1.smartphone.screens.notifications.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.smartphone.screens.notifications.state.NotificationFragmentState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The account's notification centre: the notifications of the account display format, loaded a
 * page at a time, read marks sent to the server, and the list's scroll position kept while the
 * details screen is open. Activity-scoped, so the list survives going to details and back.
 */
class NotificationFragmentViewModel(
    private val notificationRepository: NotificationRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(NotificationFragmentState())
    val uiState: StateFlow<NotificationFragmentState> = mutableUiState.asStateFlow()

    private var loadJob: Job? = null
    private var scrollPosition = 0 to 0

    fun onNotificationsScreenEntered() = getNotifications()

    /** Loads the first page again, with the full-screen loader. */
    fun getNotifications() = loadPage(append = false) { it.copy(isLoading = true, isError = false) }

    /** Loads the first page again under the pull-to-refresh indicator. */
    fun refreshNotifications() = loadPage(append = false) { it.copy(isRefreshing = true, isError = false) }

    /** Appends the next page unless a load runs or the last page has come. */
    fun loadNextNotifications() {
        val state = uiState.value
        if (!state.hasMore || loadJob?.isActive == true) return
        loadPage(append = true) { it.copy(isPageLoading = true) }
    }

    private fun loadPage(append: Boolean, onStart: (NotificationFragmentState) -> NotificationFragmentState) {
        loadJob?.cancel()
        mutableUiState.update(onStart)
        val offset = if (append) uiState.value.notifications.size else 0
        loadJob = viewModelScope.launch {
            notificationRepository.getNotifications(
                displayFormat = NotificationDisplayType.ACCOUNT,
                onlyRead = null,
                params = PaginationParams(offset = offset, limit = PaginationParams.DEFAULT_LIMIT),
            ).collectResult(
                onSuccess = { response ->
                    val pagination = response.pagination
                    mutableUiState.update { state ->
                        val notifications = if (append) state.notifications + response.data else response.data
                        state.copy(
                            notifications = notifications,
                            hasMore = pagination?.let { it.total > it.offset + it.count }
                                ?: (response.data.size >= PaginationParams.DEFAULT_LIMIT),
                            isError = false,
                        )
                    }
                },
                onError = { _, _ -> mutableUiState.update { it.copy(isError = true) } },
                onComplete = {
                    mutableUiState.update { it.copy(isLoading = false, isRefreshing = false, isPageLoading = false) }
                },
            )
        }
    }

    /** Marks a notification read on the server, then in the list. */
    fun updateNotificationStatus(notificationId: String) {
        viewModelScope.launch {
            notificationRepository.updateNotificationStatus(notificationId, NotificationStatus.READ).collectResult(
                onSuccess = {
                    mutableUiState.update { state ->
                        state.copy(notifications = state.notifications.map {
                            if (it.id == notificationId) it.copy(readNotification = true) else it
                        })
                    }
                }
            )
        }
    }

    fun saveNotificationsScrollPosition(index: Int, offset: Int) {
        scrollPosition = index to offset
    }

    /** The saved scroll position (item index, pixel offset); it is used once. */
    fun consumeNotificationsScrollPosition(): Pair<Int, Int> = scrollPosition.also { scrollPosition = 0 to 0 }

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                NotificationFragmentViewModel(KTP.openRootScope().getInstance(NotificationRepository::class.java))
            }
        }
    }
}

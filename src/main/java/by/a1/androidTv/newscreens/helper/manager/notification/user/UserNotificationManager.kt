/*
 * Keeps one shared UserNotificationsState for account, popup and bottom-sheet notifications,
 * loading them page by page from NotificationRepository and merging each response into the current
 * list. Public calls launch coroutines under operationJob, and reset cancels that job and replaces
 * it, so an account change stops all loads that are still running. Account notifications are held
 * as two lists, unread and read, and each has its own pagination state whose version counter marks
 * late responses from before a reset so they can be dropped. Status changes are applied to the
 * local list only after the server confirms them. The events flow emits true when an account
 * change is handled and false when the reload it started ends.
 */
package by.a1.androidTv.newscreens.helper.manager.notification.user

import by.a1.androidTv.newscreens.helper.manager.notification.dialog.UserNotificationDialogManager
import by.a1.androidTv.newscreens.helper.manager.notification.user.data.UserNotificationsState
import by.a1.androidTv.newscreens.personalaccount.notifications.data.PersonalAccountNotificationsSection
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.domain.model.notification.Notification
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.users.profiles.AccountStorage
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import toothpick.InjectConstructor
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Built by Toothpick constructor injection, and holds mutable state that is meant to be touched on
 * the main dispatcher, which every scope here uses.
 */
@InjectConstructor
class UserNotificationManager(
    private val notificationRepository: NotificationRepository,
    private val accountStorage: AccountStorage,
    private val notificationDialogManager: UserNotificationDialogManager,
) {
    companion object

    /**
     * Mutable paging cursor for one account list: offset counts the items already loaded, and
     * version goes up on each reset so responses to requests made before it can be told apart.
     */
    data class NotificationPaginationState(
        var offset: Int = 0,
        var hasMore: Boolean = true,
        var isLoadingMore: Boolean = false,
        var version: Int = 0
    ) {
        fun reset() {
            offset = 0
            hasMore = true
            isLoadingMore = false
            // Requests capture the version before their delay, so raising it here makes their
            // onSuccess return without applying anything.
            version++
        }
    }

    private var popupJob: Job? = null
    /**
     * Lives as long as the manager and only runs the account observer; SupervisorJob keeps one
     * failed child from cancelling it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Parent of every request coroutine; reset cancels it and installs a fresh one, so all earlier
     * scopes built from it are dead afterwards.
     */
    private var operationJob: CompletableJob = SupervisorJob()
    /**
     * At most one tracked load per display type, so a new getNotifications cancels the previous
     * load of the same type.
     */
    private val accountLoadingJobs = mutableMapOf<NotificationDisplayType, Job>()
    /**
     * Keyed by read flag, true for the read list and false for the unread list; only account loads
     * with a non-null onlyRead use these.
     */
    private val paginationStates = mapOf(
        true to NotificationPaginationState(),   // read
        false to NotificationPaginationState(), // unread
    )

    private val uiState = createStateFlow(UserNotificationsState())
    val state: MutableStateFlow<UserNotificationsState>
        get() = uiState

    /**
     * One extra slot with DROP_OLDEST means tryEmit never fails, and a slow collector only sees
     * the newest value.
     */
    private val notificationEvents = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<Boolean> = notificationEvents.asSharedFlow()

    init {
        // Collapses the account to its (iptvLogin, username) pair so only a real change gets
        // through; drop(1) skips the value already present at start. Example: emissions A, A, B
        // become A, B and then just B, giving one reset.
        scope.launch {
            accountStorage.getAccountState()
                .map { it?.let { account -> account.iptvLogin to account.username } }
                .distinctUntilChanged()
                .drop(1)
                .collect { accountData ->
                    reset()
                    // After a logout the state is cleared and true is emitted, but nothing is
                    // reloaded.
                    if (accountData != null) reloadAccountNotificationsAfterAccountChange()
                    else notificationEvents.tryEmit(true)
                }
        }
    }

    /**
     * Runs in the caller's coroutine rather than under operationJob, so reset does not cancel it;
     * for the account lists its stale results are still filtered by version.
     */
    suspend fun refreshNotifications(
        type: NotificationDisplayType,
        shouldEmitFinally: Boolean = false,
        shouldEmitLoadingWhileLoading: Boolean = true,
    ) {
        if (type == NotificationDisplayType.ACCOUNT) {
            refreshAccountNotifications(
                shouldEmitFinally,
                shouldEmitLoadingWhileLoading,
            )
        } else {
            loadNotifications(
                displayType = type,
                onlyRead = null,
                shouldEmitFinally = shouldEmitFinally,
                showAccountLoading = shouldEmitLoadingWhileLoading,
                append = false,
            )
        }
    }

    fun getNotifications(
        displayType: NotificationDisplayType,
        needFallbackErrorState: Boolean,
    ) {
        // Cancelling first keeps two loads of the same type from racing to write the list.
        accountLoadingJobs[displayType]?.cancel()
        accountLoadingJobs[displayType] = createOperationScope().launch {
            if (displayType == NotificationDisplayType.ACCOUNT) {
                refreshAccountNotifications(needFallbackErrorState)
            } else {
                loadNotifications(
                    displayType = displayType,
                    onlyRead = null,
                    shouldEmitFinally = needFallbackErrorState,
                    showAccountLoading = true,
                    append = false,
                )
            }
        }
    }

    /**
     * Asks for one unread popup notification, merges it into state and passes the first
     * POPUP-format item to the callback, or null on error; if the job is cancelled the callback
     * may never run.
     */
    fun requestPopupNotification(onNotification: (Notification?) -> Unit) {
        popupJob?.cancel()
        popupJob = createOperationScope().launch {
            notificationRepository.getNotifications(
                displayFormat = NotificationDisplayType.POPUP,
                onlyRead = false,
                params = PaginationParams(
                    offset = 0,
                    limit = getPageSize(NotificationDisplayType.POPUP),
                ),
            ).collectResult(
                onSuccess = {
                    applyNotifications(
                        type = NotificationDisplayType.POPUP,
                        onlyRead = false,
                        notifications = it.data,
                        append = false,
                    )
                    onNotification(
                        it.data.firstOrNull { notification ->
                            notification.displayFormats.contains(NotificationDisplayType.POPUP)
                        }
                    )
                },
                onError = { _, _ -> onNotification(null) },
            )
        }
    }

    /**
     * The captured job lets the finally block see whether another reset came in between; if so,
     * the newer reload owns the false event and this one stays silent.
     */
    private fun reloadAccountNotificationsAfterAccountChange() {
        val operationJob = operationJob
        notificationEvents.tryEmit(true)
        accountLoadingJobs[NotificationDisplayType.ACCOUNT] = createOperationScope().launch {
            try {
                refreshAccountNotifications(shouldEmitFinally = false)
            } finally {
                if (this@UserNotificationManager.operationJob == operationJob) {
                    notificationEvents.tryEmit(false)
                }
            }
        }
    }

    /**
     * Jobs are cancelled before the state is replaced so no old coroutine writes into the fresh
     * state; the pagination reset also bumps versions for loads that are not under operationJob.
     */
    private fun reset() {
        operationJob.cancel()
        operationJob = SupervisorJob()
        accountLoadingJobs.clear()
        popupJob = null
        paginationStates.values.forEach { it.reset() }
        notificationDialogManager.reset()
        uiState.value = UserNotificationsState()
    }

    fun updateSection(section: PersonalAccountNotificationsSection) {
        uiState.update { it.copy(accountCurrentFocusedSection = section) }
    }

    fun updateUnreadCount(value: Int) {
        uiState.update { it.copy(accountLastFocusedReadNotificationsIndex = value) }
    }

    fun updateTotalCount(value: Int) {
        uiState.update { it.copy(accountLastFocusedUnreadNotificationsIndex = value) }
    }

    fun updateLoadedCount(count: Int) {
        uiState.update { it.copy(accountUnreadNotificationsTotal = count) }
    }

    fun setLoading(isLoading: Boolean) {
        uiState.update { it.copy(isError = isLoading) }
    }

    fun setAccountLoading(isLoading: Boolean) {
        uiState.update { it.copy(isLoading = isLoading) }
    }

    /**
     * Loads the unread list, then the read list, one after the other, each replacing its own
     * slice; the outer loading flag spans both, so the inner calls pass showAccountLoading false.
     */
    private suspend fun refreshAccountNotifications(
        shouldEmitFinally: Boolean,
        shouldEmitLoadingWhileLoading: Boolean = true
    ) {
        if (shouldEmitFinally) setLoading(isLoading = false)
        if (shouldEmitLoadingWhileLoading) setAccountLoading(isLoading = true)
        loadNotifications(
            displayType = NotificationDisplayType.ACCOUNT,
            onlyRead = false,
            shouldEmitFinally = false,
            showAccountLoading = false,
            append = false,
        )
        loadNotifications(
            displayType = NotificationDisplayType.ACCOUNT,
            onlyRead = true,
            shouldEmitFinally = false,
            showAccountLoading = false,
            append = false,
        )
        if (shouldEmitLoadingWhileLoading) setAccountLoading(false)
    }

    /**
     * This early check only avoids launching a coroutine; loadNotifications checks again because
     * isLoadingMore is set inside the coroutine. Reset cancels this job, but it is not tracked per
     * type.
     */
    fun loadMoreAccountNotifications(readNotifications: Boolean) {
        val paginationState = paginationStates.getValue(readNotifications)
        if (paginationState.isLoadingMore || !paginationState.hasMore) return

        createOperationScope().launch {
            loadNotifications(
                displayType = NotificationDisplayType.ACCOUNT,
                onlyRead = readNotifications,
                shouldEmitFinally = false,
                showAccountLoading = false,
                append = true,
            )
        }
    }

    private suspend fun loadNotifications(
        displayType: NotificationDisplayType,
        onlyRead: Boolean?,
        shouldEmitFinally: Boolean,
        showAccountLoading: Boolean = true,
        append: Boolean = false,
    ) {
        val isAccount = displayType == NotificationDisplayType.ACCOUNT
        // A null onlyRead means no pagination state: popup, bottom-sheet and non-split loads fetch
        // one page without a cursor.
        val paginationState = onlyRead?.let(paginationStates::getValue)

        if (append && paginationState != null) {
            if (paginationState.isLoadingMore || !paginationState.hasMore) return
            paginationState.isLoadingMore = true
            updatePaginationFlags(onlyRead, true)
        }

        // On a refresh the limit grows to what is already loaded so the list keeps its depth.
        // Example: offset 15 and default 5 give limit 15; offset 3 gives 5. Appends always use the
        // default.
        val pageSize = getPageSize(displayType).let { default ->
            if (append) default else paginationState?.offset?.coerceAtLeast(default) ?: default
        }
        val params = PaginationParams(
            offset = if (append) paginationState?.offset ?: 0 else 0,
            limit = pageSize,
        )

        // Must run after pageSize and params are built, because reset sets offset to zero.
        if (!append && paginationState != null) {
            paginationState.reset()
            updatePaginationFlags(onlyRead, false)
        }

        val requestVersion = paginationState?.version
        if (shouldEmitFinally && isAccount) setLoading(isLoading = false)
        if (showAccountLoading && isAccount) setAccountLoading(isLoading = true)
        // Each load waits 500 ms before asking the server, and a cancel during this wait ends it
        // before any network call.
        delay(500)

        notificationRepository.getNotifications(
            displayFormat = displayType,
            onlyRead = onlyRead,
            params = params,
        ).collectResult(
            onSuccess = { response ->
                // A newer request has reset this pagination state; drop the stale result
                if (paginationState != null && paginationState.version != requestVersion) {
                    return@collectResult
                }

                val notifications = response.data
                if (paginationState != null) {
                    val pagination = response.pagination
                    // Example: an append with offset 5 that gets 5 items moves to 10; a refresh
                    // sets offset to the number of items received.
                    paginationState.offset = if (append) {
                        paginationState.offset + notifications.size
                    } else {
                        notifications.size
                    }
                    // With server pagination, total 12, offset 5, count 5 gives 12 > 10, so more
                    // remain; without it, a full page is taken to mean more may follow.
                    paginationState.hasMore = pagination?.let { it.total > it.offset + it.count }
                        ?: (notifications.size >= pageSize)
                    // Only the unread list's server total feeds the unread total.
                    if (onlyRead == false) {
                        pagination?.total?.let(::updateLoadedCount)
                    }
                }

                applyNotifications(
                    type = displayType,
                    onlyRead = onlyRead,
                    notifications = notifications,
                    append = append,
                )
            },
            onError = { _, _ ->
                if (isAccount && !append) setLoading(isLoading = true)
            },
            onComplete = {
                if (append && paginationState != null && paginationState.version == requestVersion) {
                    // Cleared only if no reset happened, since a reset has already cleared the
                    // flag and a newer append may now own it.
                    paginationState.isLoadingMore = false
                    updatePaginationFlags(onlyRead, false)
                }
                if (showAccountLoading && isAccount) setAccountLoading(isLoading = false)
            },
        )
    }

    /**
     * Merges the response, then derives the read and unread lists from account-format items and
     * copies both hasMore flags into state.
     */
    private fun applyNotifications(
        type: NotificationDisplayType,
        onlyRead: Boolean?,
        notifications: List<Notification>,
        append: Boolean,
    ) {
        // On append the merge keeps every current item whose id is not repeated, so onlyRead is
        // not needed there.
        val mergedNotifications = mergeNotifications(
            currentNotifications = uiState.value.notifications,
            type = type,
            onlyRead = if (append) null else onlyRead,
            notifications = notifications,
            append = append,
        )
        val listOfAccountNotifications = mergedNotifications
            .filter { it.displayFormats.contains(NotificationDisplayType.ACCOUNT) }
        val readNotifications = listOfAccountNotifications
            .filter { it.readNotification == true }
        val unreadNotifications = listOfAccountNotifications
            .filter { it.readNotification == false }
        // Since every item counted has a read flag, this is true only when there are no account
        // notifications at all.
        val isEmpty = listOfAccountNotifications.all { it.readNotification != null } &&
            readNotifications.isEmpty() && unreadNotifications.isEmpty()

        uiState.update {
            it.copy(
                notifications = mergedNotifications,
                readNotifications = readNotifications,
                unreadNotifications = unreadNotifications,
                hasMoreReadNotifications = paginationStates.getValue(true).hasMore,
                hasMoreUnreadNotifications = paginationStates.getValue(false).hasMore,
                notificationsEmpty = isEmpty,
            )
        }
    }

    /**
     * Keeps current items whose ids are not in the response and, on a refresh, that fall outside
     * the slice being reloaded, then puts the new items after them.
     */
    private fun mergeNotifications(
        currentNotifications: List<Notification>,
        type: NotificationDisplayType,
        onlyRead: Boolean?,
        notifications: List<Notification>,
        append: Boolean,
    ): List<Notification> {
        val newIds = notifications.mapTo(mutableSetOf()) { it.id }
        val preserved = currentNotifications.filter { notification ->
            if (append) {
                notification.id !in newIds
            } else {
                notification.id !in newIds && matchesDisplayType(notification, type, onlyRead)
            }
        }
        return preserved + notifications
    }

    // Tells whether an existing notification is kept when the given type is reloaded
    private fun matchesDisplayType(
        notification: Notification,
        type: NotificationDisplayType,
        onlyRead: Boolean?,
    ): Boolean = when {
        // True means keep. With onlyRead set, an item of this type is kept only if its read flag
        // differs: an unread refresh keeps read items. With null, a non-account reload keeps items
        // also shown in the account; an account reload keeps none of its type.
        notification.displayFormats.contains(type) -> onlyRead?.let {
            notification.readNotification != it
        } ?: (type != NotificationDisplayType.ACCOUNT &&
                notification.displayFormats.contains(NotificationDisplayType.ACCOUNT))
        else -> true
    }

    /**
     * Local state changes only after the server reports success, and the callback runs before that
     * local change; errors are ignored.
     */
    fun updateNotificationStatus(
        notificationId: String,
        status: NotificationStatus,
        successStatus: (() -> Unit)? = null,
    ) {
        createOperationScope().launch {
            notificationRepository.updateNotificationStatus(notificationId, status)
                .collectResult(
                    onSuccess = {
                        successStatus?.invoke()
                        applyStatusLocally(notificationId, status)
                    },
                )
        }
    }

    private fun applyStatusLocally(notificationId: String, newStatus: NotificationStatus) {
        // UNKNOWN leaves the state unchanged.
        val isRead = when (newStatus) {
            NotificationStatus.READ, NotificationStatus.CLICKED -> true
            NotificationStatus.UNREAD -> false
            NotificationStatus.UNKNOWN -> return
        }
        var totalDelta = 0

        val updatedList = uiState.value.notifications.map {
            if (it.id != notificationId) return@map it
            if (it.displayFormats.contains(NotificationDisplayType.ACCOUNT)
                && it.readNotification != isRead
            ) {
                // Only an account item whose flag really flips changes the total. Example: total
                // 3, marking an unread item read gives 2; the update clamps it at zero.
                totalDelta = if (isRead) -1 else 1
            }
            it.copy(readNotification = isRead)
        }
        val listOfAccountNotifications = updatedList
            .filter { it.displayFormats.contains(NotificationDisplayType.ACCOUNT) }
        val readNotifications = listOfAccountNotifications
            .filter { it.readNotification == true }
        val unreadNotifications = listOfAccountNotifications
            .filter { it.readNotification == false }
        val isEmpty = listOfAccountNotifications.all { it.readNotification != null } &&
            readNotifications.isEmpty() && unreadNotifications.isEmpty()

        uiState.update {
            it.copy(
                notifications = updatedList,
                readNotifications = readNotifications,
                unreadNotifications = unreadNotifications,
                notificationsEmpty = isEmpty,
                accountUnreadNotificationsTotal = (it.accountUnreadNotificationsTotal + totalDelta)
                    .coerceAtLeast(0),
            )
        }
    }

    /**
     * Only called with a non-null onlyRead, so false selects the unread flag.
     */
    private fun updatePaginationFlags(onlyRead: Boolean?, isLoadingMore: Boolean) {
        uiState.update {
            if (onlyRead == true) it.copy(isReadNotificationsLoadingMore = isLoadingMore)
            else it.copy(isUnreadNotificationsLoadingMore = isLoadingMore)
        }
    }

    private fun getPageSize(type: NotificationDisplayType): Int = when (type) {
        NotificationDisplayType.ACCOUNT -> 5
        NotificationDisplayType.POPUP -> 1
        NotificationDisplayType.BOTTOM_SHEET, NotificationDisplayType.UNKNOWN -> 5
    }

    /**
     * Built on each call from the current operationJob, so new coroutines always join the live job
     * and not one cancelled by reset.
     */
    private fun createOperationScope(): CoroutineScope =
        CoroutineScope(operationJob + Dispatchers.Main)
}

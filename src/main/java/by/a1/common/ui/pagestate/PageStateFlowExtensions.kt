package by.a1.common.ui.pagestate

import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * Helper extension methods on the flow of the page content type in order to map to it the [PageState]
 */


/**
 * Returns [PageState.Loading] or [PageState.Empty] when the value is considered empty, otherwise null
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any?> T.toPageState(): PageState<T>? = toPageStateSelf() as PageState<T>?

/**
 * Returns [PageState.Loading] or [PageState.Empty] of [content] when [items], the part of the content
 * that holds its items, is considered empty, otherwise null
 */
fun <T : Any?> pageStateMapper(items: Any?, content: T): PageState<T>? = when (items.toPageStateSelf()) {
    is PageState.Loading -> PageState.Loading()
    is PageState.Empty -> PageState.Empty(content)
    else -> null
}


/**
 * Collects [contentFlow] into this state flow as [PageState]
 *
 * Emits [PageState.Unauthorized] if the authorization is required and the account is empty
 * Emits [PageState.ObsoletedVersion] if the error with such code was received
 * Emits [PageState.Error] or [PageState.Offline] if the error is received and there are no items yet
 * Emits [PageState.Unauthorized] if the error is an authorization [ApiError] and the open content requires authorization
 * Is ignored for other cases
 */
suspend fun <T : Any?> MutableStateFlow<PageState<T>>.collectPageContentState(
    contentFlow: Flow<T>,
    isAuthRequired: Boolean,
    accountUseCase: AccountUseCase,
    customContentMapper: ((T) -> PageState<T>?)?
) {
    val showAuthorizePageFlow = accountUseCase.observeAccount()
        .mapLatest { t -> isAuthRequired && t == null }

    val contentStateFlow = contentFlow.mapLatest<T, PageState<T>> { PageState.Content(it) }
        .onStart {
            // Keep content already on screen instead of falling back to Loading, so collecting
            // again does not blank the page.
            val state: PageState<T> = if (this@collectPageContentState.value.hasContent()) {
                this@collectPageContentState.value
            } else {
                PageState.Loading()
            }
            emit(state)
        }

    // combine emits nothing until every source has emitted once, so false is sent at once and true
    // after 3.5 s to open the offline gate.
    val delayFlow = flow {
        emit(false)
        delay(3500)
        emit(true)
    }

    combine(
        contentStateFlow,
        delayFlow,
        OfflineModeManager.offlineStateFlow(),
        showAuthorizePageFlow
    ) { state: PageState<T>, delay, offline, authRequired ->
        val result: PageState<T> = if (authRequired) {
            PageState.Unauthorized()
        } else {
            // A null from customContentMapper falls back to toPageState. If that is also null, the
            // state stays Content.
            state.getData()?.let { content ->
                customContentMapper?.invoke(content) ?: content.toPageState<T>()
            } ?: state
        }
        //postpone adoption of an offline mode by several seconds
        if (delay && offline && !this@collectPageContentState.value.hasContent() && !result.hasContent()) {
            // The throw ends the combined flow and is handled in catch, which turns it into
            // Offline. It happens only when neither the current nor the new state has content.
            throw OfflineError(RuntimeException("Offline"))
        }
        result
    }
        .flowOn(Dispatchers.IO)
        .catch { e ->
            Log.logLazy { "collectPageContentState $e" }
            e.printStackTrace()
            val res: PageState<T>? = when {
                e is ApiError && e.hasError("obsolete_client") -> {
                    this@collectPageContentState.value = PageState.ObsoletedVersion()
                    // Cancelling the collecting coroutine stops any further state from replacing
                    // ObsoletedVersion.
                    currentCoroutineContext().cancel()
                    null
                }
                // When content is already shown, other errors are dropped and that content stays
                // on screen.
                !this@collectPageContentState.value.hasContent() -> {
                    val res: PageState<T> = when {
                        e is ApiError && isAuthRequired && (e.hasStatus(401)
                                || e.hasError("invalid_access_token")
                                || e.hasError("user_authentication_required")) -> {
                            PageState.Unauthorized()
                        }
                        e is OfflineError -> PageState.Offline()
                        else -> PageState.Error(e)
                    }
                    // Cancel after the error state is chosen so this collection ends on that
                    // state.
                    currentCoroutineContext().cancel()
                    res
                }
                else -> null
            }
            if (res != null) {
                this@collectPageContentState.value = res
            }
        }
        .collectLatest {
            this@collectPageContentState.value = it
        }
}

/**
 * Is the list considered empty.
 *
 * List is empty when it's not null and:
 * 1. doesn't have items
 * 2. contains only empty items
 */
private fun Collection<*>.isEffectivelyEmpty(): Boolean {
    return this@isEffectivelyEmpty.isEmpty()
            || this@isEffectivelyEmpty.all { it is LoadingItem || it is EmptyItem }
}

/**
 * Is the array considered empty.
 *
 * Array is empty when it's not null and:
 * 1. doesn't have items
 * 2. contains only empty items
 */
private fun Array<*>.isEffectivelyEmptyArray(): Boolean {
    // An empty array gives true, because all is true when there are no elements.
    return this@isEffectivelyEmptyArray
        .all { it is LoadingItem || it is EmptyItem }
}

/**
 * True only if every element is an empty List. For example, [[], []] gives true and [[], [1]]
 * gives false.
 */
private fun Array<*>.allListsEmpty(): Boolean {
    return this@allListsEmpty
        .fold(true) { acc, value -> (value is List<*> && acc && value.isEmpty()) }
}



private fun Any?.toPageStateSelf(): PageState<Any?>? {
    val value = this
    return when {
        // An empty CardsState counts as Empty only once it has stopped loading.
        value is CardsState && value.selectionState.groups.isEffectivelyEmpty() && !value.isItemsLoading -> {
            PageState.Empty(this)
        }
        value is ItemsListState<*> -> {
            when {
                //if list is empty and loading at once then return only Loading state
                value.items.isEffectivelyEmpty() && value.isLoading -> {
                    PageState.Loading()
                }
                value.items.isEffectivelyEmpty() ->
                    PageState.Empty(this)
                else -> null
            }
        }
        value is Collection<*> && value.isEffectivelyEmpty() -> {
            PageState.Empty(this)
        }
        value is Array<*> && value.isEffectivelyEmptyArray() -> {
            PageState.Empty(this)
        }
        value is Array<*> && value.allListsEmpty() -> {
            PageState.Empty(this)
        }
        else -> null
    }
}

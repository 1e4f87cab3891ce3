/*
 * Turns a flow of content into page states written to a MutableStateFlow. The flow is combined
 * with login status, offline status and a startup delay. The collect function suspends for as long
 * as it collects, writing each computed state into the receiver's value. Errors are turned into
 * Obsolete, Failure, NoData or Error states. Helpers classify data holding only LoadingItem or
 * EmptyItem placeholders as Empty or Loading.
 */
package com.talnemex.common.ui.pagestate

import cards.CardsPage
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.utils.Log
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

fun <T> T.toPageState(): PageState<T>? = toPageStateOf()

suspend fun <T> MutableStateFlow<PageState<T>>.collectPageContentState(
    contentFlow: Flow<T>,
    isAuthRequired: Boolean,
    customContentMapper: ((T) -> PageState<T>)?
) {
    val showAuthorizeFlow = UserInfo.accountFlow.map { it == null && isAuthRequired }
    // Emits false at once, then true after 3500 ms, so the offline failure below can only fire
    // after that wait.
    val delayFlow = flow {
        emit(false)
        // Delay first not empty data in order to determine is offline mode
        delay(3500)
        emit(true)
    }
    val pages: Flow<PageState<T>> = contentFlow.map {
        PageState.Content(it)
    }.onStart {
        // On a reload, the current value is re-emitted if it has data, so old content stays shown
        // instead of Loading.
        emit(if (value.hasData) value else PageState.Loading())
    }
    combine(
        pages,
        delayFlow,
        OfflineModeManager.offlineStateFlow(),
        showAuthorizeFlow
    ) { pageState, isDelayed, isOffline, isAuthorizeRequired ->
        var result = pageState
        if (!isAuthorizeRequired) {
            // A custom mapper result wins over toPageState; if both return null, the plain Content
            // state is kept.
            result.data?.let { data ->
                (customContentMapper?.invoke(data)
                    ?: data.toPageState())?.let {
                        result = it
                    }
            }
        } else {
            // close page if authorization is required
            result = PageState.Failure()
        }
        // Example: offline for 3.5 s, with nothing ever shown and the result still empty, throws
        // OfflineError, which the catch below turns into NoData.
        if (isDelayed && isOffline && !value.hasData && !result.hasData) {
            throw OfflineError(RuntimeException("Offline"))
        }
        result
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            Log.l { "collectPageContentState $e" }
            e.printStackTrace()

            // obsolete_client replaces the state even when data is already shown.
            if (e is ApiError && e.hasError("obsolete_client")) {
                value = PageState.Obsolete()
                currentCoroutineContext().cancel()
            } else if (!value.hasData) {
                // Unauthorized or token errors map to Failure only on pages that require auth.
                value = (if (e is ApiError && isAuthRequired && (e.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                        || e.hasError("invalid_access_token")
                        || e.hasError("user_authentication_required")
                            )
                ) PageState.Failure()
                else if (e is OfflineError) PageState.NoData()
                else PageState.Error(e))
                currentCoroutineContext().cancel()
            }
        }
        .collect {
            value = it
        }
}

private fun <T> Collection<T>.isOnlyPlaceholders() =
    none { it !is LoadingItem && it !is EmptyItem }

private fun <T> Array<out T>.isArrayOnlyPlaceholders() =
    none { it !is LoadingItem && it !is EmptyItem }

private fun <T> Array<out T>.areAllEmptyLists() = all { it is List<*> && it.isEmpty() }

private fun <T> T.toPageStateOf(): PageState<T>? = toPlaceholderPageState(this)

fun <T, V> T.toPlaceholderPageState(content: V): PageState<V>? {
    return when {
        // A placeholder-only page counts as Empty only when no further pages remain.
        this is PageResult<*> && pageData.items.isOnlyPlaceholders() && !hasMore -> PageState.Empty(content)

        this is CardsPage -> {
            when {
                // Placeholder-only cards that are still loading give Loading rather than Empty.
                cards.isOnlyPlaceholders() && isLoading -> PageState.Loading()
                cards.isOnlyPlaceholders() -> PageState.Empty(content)
                else -> null
            }
        }

        // An empty collection also counts, since none is true on no elements.
        this is Collection<*> && isOnlyPlaceholders() -> PageState.Empty(content)

        this is Array<*> && isArrayOnlyPlaceholders() -> PageState.Empty(content)

        // Example: an array of two empty lists gives Empty.
        this is Array<*> && areAllEmptyLists() -> PageState.Empty(content)

        else -> null
    }
}

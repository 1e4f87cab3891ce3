/*
 * Exposes a page's load state as a StateFlow, starting at Loading, which a collection launched by
 * collectStateIfNeeded keeps updated; readers use stateFlow, contentFlow or content. Repeated
 * calls launch only when no collection is active.
 */
package com.talnemex.common.ui.pagestate

import com.talnemex.common.utils.FlowFactory
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Holds the [PageState] of data loaded from [loadStateFlow].
 * Collecting starts on [collectStateIfNeeded] and runs in the caller's coroutine context.
 */
class PageStateHandler<Content>(
    private val loadStateFlow: Flow<Content>,
    private val collectOnStart: Boolean = false,
    private val stateMapper: (Content.() -> PageState<Content>)? = null
) {
    /**
     * Null until the first launch, and still held after that job completes or is cancelled.
     */
    private var collectJob: Job? = null
    private val mutableState =
        FlowFactory.createMutableStateFlow<PageState<Content>>(PageState.Loading())

    val stateFlow: StateFlow<PageState<Content>> = mutableState.asStateFlow()
    /**
     * States whose content is null are skipped rather than emitted.
     */
    val contentFlow = stateFlow.mapNotNull { it.content }
    val content: Content? get() = stateFlow.value.content

    suspend fun collectStateIfNeeded() {
        if (mutableState.value is PageState.Obsolete) {
            // Stop the running collection and pass through Loading before marking the state obsolete again
            collectJob?.cancel()
            mutableState.value = PageState.Loading()
            mutableState.value = PageState.Obsolete()
        } else if (collectJob?.isActive != true) {
            // The caller's context carries its Job, so this collection is a child that ends when
            // the caller's scope is cancelled.
            collectJob = CoroutineScope(coroutineContext).launch {
                collectPageContentState(
                    stateFlow = mutableState,
                    loadStateFlow = loadStateFlow,
                    collectOnStart = collectOnStart,
                    stateMapper = stateMapper
                )
            }
        }
    }
}

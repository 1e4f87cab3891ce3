/*
 * Turns a flow of values into one that first emits Loading, then wraps each upstream value as
 * Content.
 */
package com.talnemex.common.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.wrapWithLoadingOrContent(): Flow<LoadingOrContent<T>> = flow<LoadingOrContent<T>> {
    collect { content ->
        emit(LoadingOrContent.Content(content))
    }
}.onStart {
    emit(LoadingOrContent.Loading())
}

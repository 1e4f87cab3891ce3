/*
 * Turns a flow of values into loading-or-content states, emitting a loading state before the first
 * value.
 */
@file:JvmName("LoadingOrContentKt")

package by.a1.common.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.wrapWithLoadingOrContent(): Flow<LoadingOrContent<T>> =
    map { LoadingOrContent.Content(it) as LoadingOrContent<T> }
        .onStart { emit(LoadingOrContent.Loading()) }

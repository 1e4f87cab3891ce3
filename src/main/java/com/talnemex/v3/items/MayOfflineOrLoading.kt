/*
 * Wraps a value that may be loaded content, an offline marker or a loading marker. Callers build
 * instances through the companion factories and convert them with map.
 */
package com.talnemex.v3.items

sealed class MayOfflineOrLoading<T> {

    /**
     * Only Content runs transform. Offline and Loading become new markers of the target type
     * without calling it.
     */
    fun <R> map(transform: (T) -> R): MayOfflineOrLoading<R> {
        return when (this) {
            is Content<T> -> content(transform(content))
            is Offline<T> -> offline()
            is Loading<T> -> loading()
        }
    }

    data class Content<T>(val content: T) : MayOfflineOrLoading<T>()
    class Offline<T> : MayOfflineOrLoading<T>()
    class Loading<T> : MayOfflineOrLoading<T>()

    companion object {
        fun <T> offline(): MayOfflineOrLoading<T> = Offline()
        fun <T> loading(): MayOfflineOrLoading<T> = Loading()
        fun <T> content(item: T): MayOfflineOrLoading<T> = Content(item)
    }
}

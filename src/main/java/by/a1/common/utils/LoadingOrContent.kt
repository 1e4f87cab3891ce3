/*
 * Marks a value as still loading or as loaded content, possibly null.
 */
package by.a1.common.utils

sealed class LoadingOrContent<T> {
    class Loading<T> : LoadingOrContent<T>()
    data class Content<T>(
        val content: T?
    ) : LoadingOrContent<T>()
}

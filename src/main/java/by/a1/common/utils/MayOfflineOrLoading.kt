/*
 * Holds a value's state as loading, offline or loaded content, which may be null; the companion
 * factories return each case typed as the base class.
 */
package by.a1.common.utils

@Deprecated("")
sealed class MayOfflineOrLoading<T> {
    class Loading<T> : MayOfflineOrLoading<T>()
    class Offline<T> : MayOfflineOrLoading<T>()
    data class Content<T>(
        val content: T?
    ) : MayOfflineOrLoading<T>()

    companion object {
        fun <T> loading(): MayOfflineOrLoading<T> = Loading()
        fun <T> offline(): MayOfflineOrLoading<T> = Offline()
        fun <T> content(content: T?): MayOfflineOrLoading<T> = Content(content)
    }
}

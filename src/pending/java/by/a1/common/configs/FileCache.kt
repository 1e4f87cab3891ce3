/*
 * Keeps a Parcelable item in a file under the cache directory and refreshes it through a suspend
 * request. The first read of contentFlow or getContent starts a background load. That load
 * publishes the stored copy at once, waits out the rest of the update period if the copy is
 * recent, then fetches, saves and publishes the new item. Callers either observe the state flow or
 * block until it holds a value.
 */
package by.a1.common.configs

import android.os.Parcelable
import android.util.Log

import by.a1.common.TvApplication
import by.a1.common.context.RetryTaskManager
import by.a1.common.helpers.time.Ntp

import com.talnemex.libokhttp.CacheHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class FileCache<T : Parcelable>(
    private val itemClass: Class<T>,
    private val updatePeriodMs: Long,
    private val request: suspend () -> T,
    private val onEach: ((T) -> Unit)? = null
) {

    /**
     * Set by load and never cleared, so each instance starts at most one load; it is only checked
     * inside synchronized(this).
     */
    private var isLoading = false
    private val contentMutableFlow = MutableStateFlow<T?>(null)
    val contentFlow: StateFlow<T?>
        get() = synchronized(this) {
            if (!isLoading) {
                load()
            }
            contentMutableFlow.asStateFlow()
        }

    /**
     * Returns the current value at once if there is one; otherwise it blocks the calling thread
     * until the background load publishes an item.
     */
    fun getContent(): T =
        contentMutableFlow.value
            ?: runBlocking {
                synchronized(this@FileCache) {
                    if (!isLoading) {
                        load()
                    }
                }
                Log.w("", "Wait loading config!!!")
                waitLoading()
            }

    suspend fun waitLoading() = contentMutableFlow.filterNotNull().first()

    fun isLoaded() = contentMutableFlow.value != null

    private fun load() {
        isLoading = true
        GlobalScope.launch(Dispatchers.IO) {
            val file = File(CacheHelper.defaultDir, itemClass.simpleName)
            val oldItem = FileCacheUtils.readOrNull(itemClass, file)
            oldItem?.let { onEach?.invoke(it) }
            contentMutableFlow.value = oldItem
            // A missing or unreadable file gives 0, so now minus 0 exceeds the period and the
            // fetch runs without waiting.
            val lastLoadTime = runCatching { file.lastModified() }.getOrElse { 0L }
            val now = Ntp.getInstance(TvApplication.instance).getCurrentTimeMillis()
            // A fresh cached copy is served until the update period has passed
            if (now - lastLoadTime < updatePeriodMs && oldItem != null) {
                // Example: with a period of 60000 ms and a file saved 20000 ms ago, the fetch
                // waits another 40000 ms.
                delay(updatePeriodMs - (now - lastLoadTime))
            }
            // The first argument is true only when no cached copy was read.
            val result = RetryTaskManager.run(oldItem == null, request)
            FileCacheUtils.save(result, file)
            onEach?.invoke(result)
            contentMutableFlow.value = result
        }
    }

    companion object {
        inline fun <reified T : Parcelable> create(
            updatePeriodMs: Long,
            noinline onEach: ((T) -> Unit)? = null,
            noinline request: suspend () -> T
        ) = FileCache(T::class.java, updatePeriodMs, request, onEach)
    }
}

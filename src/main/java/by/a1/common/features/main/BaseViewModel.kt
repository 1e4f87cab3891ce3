/*
 * Base screen model that tracks pending background work in a LoadingCounter exposed as
 * loadingState; load runs a block through launchIO in viewModelScope, raising the counter before
 * it and lowering it after the result callbacks.
 */
package by.a1.common.features.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

abstract class BaseViewModel : ViewModel() {

    private val loadingCounter: LoadingCounter = LoadingCounter()

    val loadingState: StateFlow<Int> = loadingCounter.state

    fun hideLoading() {
        loadingCounter.dec()
    }

    fun showLoading() {
        loadingCounter.inc()
    }

    /**
     * Launch coroutine running [call] block and show loading
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T> load(
        counter: LoadingCounter? = loadingCounter,
        onSuccess: suspend (T) -> Unit = { },
        onFailure: suspend (Throwable) -> Unit = { },
        call: suspend () -> T
    ): Job =
        viewModelScope.launchIO {
            counter?.inc()
            val result = runCatching {
                call()
            }
            // Only one callback runs: onSuccess with the value when call returned, onFailure with
            // the exception when it threw; the counter drops only after that callback finishes.
            if (result.isSuccess) {
                onSuccess(result.getOrNull() as T)
            }
            result.exceptionOrNull()?.let { onFailure(it) }
            counter?.dec()
        }
}

/*
 * Collects a flow only while the owner is at least STARTED. Collection is cancelled when the owner
 * falls below STARTED and starts again from the beginning when it returns. A null flow collects
 * nothing.
 */
package by.a1.smartphone.screens.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.collectWithLaunch(flow: Flow<T>?, result: (T) -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow?.collectLatest {
                result(it)
            }
        }
    }
}

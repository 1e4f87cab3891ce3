/*
 * Collects the flow in the owner's lifecycle scope, running the action only while resumed;
 * cancelling the returned Job stops collection.
 */
package by.a1.smartphone.util.dialogs

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

fun <T> Flow<T>.collectWhenResumed(
    lifecycleOwner: LifecycleOwner,
    action: (T) -> Unit
): Job = lifecycleOwner.lifecycleScope.launchWhenResumed {
    // Leaving the resumed state suspends collection rather than cancelling it.
    this@collectWhenResumed.collect { action(it) }
}

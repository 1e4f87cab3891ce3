/*
 * Runs the callback on each flow emission while the fragment is at least RESUMED, through
 * collectWhen; cancel the returned Job to stop.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

inline fun <T> EditAccountFragment.collectWhenResumed(
	flow: Flow<T>,
	noinline onErrorOrAccountOrProfileChanged: () -> Unit
): Job {
	return collectWhen(flow, Lifecycle.State.RESUMED, onErrorOrAccountOrProfileChanged)
}

package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Collects the flow while the fragment's lifecycle is at least in the given state; the emitted value is ignored.
inline fun <T> EditAccountFragment.collectWhen(
	flow: Flow<T>,
	state: Lifecycle.State,
	noinline onErrorOrAccountOrProfileChanged: () -> Unit
): Job {
	// Launched in the view's scope, so the job is cancelled when the view is destroyed.
	return viewLifecycleOwner.lifecycleScope.launch {
		// A newer value cancels a callback that has not finished.
		flow.flowWithLifecycle(lifecycle, state)
			.collectLatest { onErrorOrAccountOrProfileChanged() }
	}
}

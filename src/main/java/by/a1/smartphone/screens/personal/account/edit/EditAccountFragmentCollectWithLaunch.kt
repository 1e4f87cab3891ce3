/*
 * Ties a count of running operations to the fragment's progress bar, starting collection each time
 * the view reaches STARTED and stopping it when the view drops below.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Shows the progress bar while the count of running operations is positive.
inline fun EditAccountFragment.collectWithLaunch(
	flow: Flow<Int>?,
) {
	val owner = viewLifecycleOwner
	owner.lifecycleScope.launch {
		owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
			// A null flow collects nothing, so the bar keeps whatever state it had.
			flow
				?.collectLatest {
					if (it > 0) {
						progressBar.show()
					} else {
						progressBar.dismiss()
					}
				}
		}
	}
}

package by.a1.smartphone.screens.downloads.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.CoroutineScope

class DownloadSeriesScreenCollector(
    private val viewOwnerFragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val fragment: DownloadSeriesFragment,
    private val scope: CoroutineScope
) {
    // Starts collecting in the given scope each time the view lifecycle reaches the state.
    suspend fun collect() =
        viewOwnerFragment.viewLifecycleOwner.repeatOnLifecycle(state) {
            // Runs again on every return to the state and is cancelled when the view lifecycle
            // drops below it; collect suspends until that lifecycle is destroyed.
            fragment.data.startCollecting(scope)
        }
}

package by.a1.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun Flow<Map<out Any, Any?>>.collectDownloadWhenResumed(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    vodFragment: VodContentDetailsFragment<*, *>
) {
    // The map's contents are ignored; any emission, while the lifecycle is at least state,
    // refreshes the download view.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        vodFragment.updateDownload()
    }

}

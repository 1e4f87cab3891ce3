package by.a1.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class VodFavoritesCollector(
    private val flow: Flow<Boolean>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    private val owner: VodContentDetailsFragment<*, *>,
) {
    suspend fun collect() {
        // Collects only while the fragment's lifecycle is at least state, restarting on return;
        // newer values cancel an unfinished update.
        flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { favorites ->
            owner.actionsHolder.updateFavorites(owner.isAuthEnabled, favorites)
        }
    }
}

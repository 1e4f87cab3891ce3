/*
 * Exposes a page state handler fed by a one-shot flow that fetches a view summary from the user
 * repository and maps it into ViewSummaryState. The repository is resolved from a Toothpick
 * sub-scope under the root scope unless a scope is passed in.
 */
package by.a1.common.viewmodels

import androidx.lifecycle.ViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.UserRepository
import by.a1.common.utils.ViewSummaryState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class ViewSummaryViewModel(scope: Scope = KTP.openRootScope().openSubScope(ViewSummaryViewModel::class)) : ViewModel() {

    private val userRepository: UserRepository = scope.getInstance()

    val stateHandler: PageStateHandler<ViewSummaryState?> =
        PageStateHandler(
            observeSummaryState(),
            true
        )

    /**
     * The flow is cold: the repository call runs only when it is collected, each collection
     * repeats it, and it emits exactly one value.
     */
    private fun observeSummaryState(): Flow<ViewSummaryState> = flow {
        emit(ViewSummaryState.fromDto(userRepository.viewSummary()))
    }
}

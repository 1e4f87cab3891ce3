/*
 * Loads the user's view summary from UserRepository, converts the result with
 * ViewSummaryState.fromDto, and wraps the resulting flow in a PageStateHandler that the fragment
 * binds to its content. The repository comes from a Toothpick subscope, keyed by this class and
 * opened under the root scope; a different scope can be passed in instead.
 */
package com.talnemex.smartphone.screens.personal.vewSummary

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.suspendToFlow
import toothpick.Scope
import toothpick.ktp.KTP

class ViewSummaryViewModel(
    scope: Scope = KTP.openRootScope()
        .openSubScope(ViewSummaryViewModel::class),
) : ViewModel() {
    private val userRepository = scope.getInstance(UserRepository::class.java, null)
    val stateHandler = PageStateHandler(observeSummaryState(), true)

    private fun observeSummaryState() = suspendToFlow {
        userRepository.viewSummary().let(ViewSummaryState.Companion::fromDto)
    }
}

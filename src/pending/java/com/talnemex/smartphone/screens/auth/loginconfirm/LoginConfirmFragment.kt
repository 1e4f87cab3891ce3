package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import routing.AuthRouter

class LoginConfirmFragment : MvvmBaseFragment() {

    private suspend fun collectWhenResumed(flow: Flow<String>, minState: Lifecycle.State) {
        // flowWithLifecycle only collects while at least minState, and collectLatest drops
        // navigation for a result superseded by a newer one.
        flow.flowWithLifecycle(lifecycle, minState).collectLatest { result ->
            AuthRouter.from(this).switchTo(
                LoginConfirmDirections.next(viewModelOf().credentials, result)
            )
        }
    }
}

/*
 * Signals each login error string emission to a callback, suspending the caller while the
 * fragment's lifecycle is at least activeState.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<String>.collectLoginErrorChanged(
    fragment: MvvmBaseFragment<*, *>,
    activeState: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    // Leaving activeState cancels collection, and returning to it restarts collection.
    flowWithLifecycle(
        fragment.lifecycle,
        activeState
    ).collectLatest {
        onLoginErrorChanged()
    }
}

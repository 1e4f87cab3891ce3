/*
 * Forwards password error emissions to a callback while the fragment's lifecycle is at least
 * activeState.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<String>.collectPasswordErrorChanged(
    fragment: MvvmBaseFragment<*, *>,
    activeState: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    // The callback cannot suspend, so collectLatest never cuts one of its calls short.
    flowWithLifecycle(
        fragment.lifecycle,
        activeState
    ).collectLatest {
        onPasswordErrorChanged()
    }
}

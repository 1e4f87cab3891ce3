/*
 * Invokes a callback whenever the Boolean flow emits, collecting only while the fragment's
 * lifecycle is at least activeState.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<Boolean>.collectLoginErrorVisibilityChanged(
    fragment: MvvmBaseFragment<*, *>,
    activeState: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    flowWithLifecycle(
        fragment.lifecycle,
        activeState
    ).collectLatest {
        // True and false emissions both trigger the same callback, which takes no argument.
        onLoginErrorChanged()
    }
}

/*
 * Shows or hides the submit error line on the sign-in form from the flow's latest message,
 * collecting only while the lifecycle is at least minActiveState.
 */
package by.a1.smartphone.screens.auth.signin

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.smartphone.databinding.FragmentSignInBinding

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectSubmitError(flow: Flow<String?>, baseFragment: MvvmBaseFragment<*, *>, minActiveState: Lifecycle.State, binding: FragmentSignInBinding) =
    flow.flowWithLifecycle(baseFragment.lifecycle, minActiveState).collectLatest { errorMessage ->
        binding.signInSubmitError.visibility = if (errorMessage.isNullOrBlank()) View.GONE else View.VISIBLE
        // The text is assigned even when the view is hidden, so a null message clears any earlier
        // text.
        binding.signInSubmitError.text = errorMessage
    }

/*
 * Drives the phone sign-in button from a stream of msisdn data tied to a fragment lifecycle.
 */
package by.a1.smartphone.screens.auth.signin

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.users.dtos.MsisdnDataDto
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSignInBinding
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// Shows the phone sign-in button only while msisdn data is available, with the formatted number under the title.
internal suspend fun SignInFragment.collectMsisdn(
    flow: Flow<MsisdnDataDto?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentSignInBinding,
    signInFragment: SignInFragment
) {
    // Collection pauses below the given state and resumes above it; collectLatest cancels an
    // unfinished block when a newer value comes.
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            binding.signInMsisdn.visibility = if (it != null) View.VISIBLE else View.GONE
            // With a number, the label reads the title, a line break, then the formatted number;
            // null data or a null msisdn leaves just the title.
            binding.signInMsisdn.text =
                signInFragment.string(R.string.sign_in_with_phone) + (it?.msisdn?.let { phone ->
                    "\n${phoneHelper.format(phone)}"
                } ?: "")
        }
}

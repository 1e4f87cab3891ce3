/*
 * Shows or hides the delete-account button from a stream of profile items, collected only while
 * the fragment's lifecycle is at least the given state (resumed by default). A newer item cancels
 * unfinished handling of the previous one.
 */
package by.a1.smartphone.screens.personal.account.edit

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun EditAccountFragment.collectDeleteButton(
    flow: Flow<ProfileItem?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED
) {
    flow
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            binding.apply {
                // A null item counts as not the account creator, so the button is hidden.
                if (it?.isAccountCreator == true) {
                    btnDeleteAccount.visibility = View.VISIBLE
                    // A fresh LongRef is created for each shown state, so the new listener shares
                    // none with earlier listeners.
                    val lastClickTime = Ref.LongRef()
                    btnDeleteAccount.setOnClickListener(
                        DeleteAccountDescriptionClickListener(
                            lastClickTime,
                            this@collectDeleteButton
                        )
                    )
                } else {
                    btnDeleteAccount.visibility = View.GONE
                    btnDeleteAccount.setOnClickListener(null)
                }
            }
        }
}

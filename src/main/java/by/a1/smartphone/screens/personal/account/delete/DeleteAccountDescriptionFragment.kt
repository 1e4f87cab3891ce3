/*
 * Shows a bottom sheet that explains account deletion. The close button and the delete button both
 * leave the sheet, and errors from the view model's deleteAccountError flow appear as a toast
 * before the sheet closes. A flag records whether the sheet was left by one of these paths, so
 * onPause can close it in every other case.
 */
package by.a1.smartphone.screens.personal.account.delete

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.smartphone.databinding.FragmentDeleteAccountDescriptionBinding
import by.a1.smartphone.screens.base.BaseBottomSheetFragment
import by.a1.smartphone.screens.common.toast
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DeleteAccountDescriptionFragment :
    BaseBottomSheetFragment<FragmentDeleteAccountDescriptionBinding, DeleteAccountViewModel>() {

    override val viewModel by viewModels<DeleteAccountViewModel>()
    override val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentDeleteAccountDescriptionBinding.inflate(layoutInflater)
    }
    /**
     * Stays true until the sheet is left by close, delete or an error; while it is true, onPause
     * pops the sheet itself.
     */
    private var isDissmised = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ibClose.setOnClickListener {
            findNavController().navigateUp()
            isDissmised = false
        }
        // Ignore repeated taps within 400 ms
        var lastClickTime = 0L
        binding.btnDeleteAccount.setOnClickListener {
            // lastClickTime belongs to this view creation and is captured by the listener; for
            // example, taps at 10,000 ms and 10,250 ms are 250 ms apart, so the second tap is
            // dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            viewModel.deleteAccount()
            isDissmised = false
        }

        val deleteAccountError = viewModel.deleteAccountError
        lifecycleScope.launch {
            // Collection runs only while the view is STARTED and restarts each time it returns to
            // STARTED; collectLatest cancels handling of an older error when a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deleteAccountError.collectLatest {
                    toast(it)
                    findNavController().navigateUp()
                    // Cleared so the pause that follows does not navigate up a second time.
                    isDissmised = false
                }
            }
        }
    }

    override fun onPause() {
        // A pause while the flag is still true closes the sheet, for example when the app goes to
        // the background.
        if (isDissmised) findNavController().navigateUp()
        super.onPause()
    }
}

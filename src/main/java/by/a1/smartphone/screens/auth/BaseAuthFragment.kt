/*
 * Base for auth screens that sends both system back and the toolbar home button through one check:
 * show the go-back confirmation dialog or navigate back directly, and after confirmation it
 * dismisses the dialog and goes back.
 */
package by.a1.smartphone.screens.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.util.view.showDialog
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlin.reflect.KClass

@Deprecated("Jordan Example")
abstract class BaseAuthFragment<T : ViewBinding, V : ViewModel>(
    createViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: MvvmBaseFragment<T, V>.(Bundle) -> V
) : FragmentWithTwoWayBinding<T, V>(createViewBinding, dataClass, createViewModel),
    AreYouSureGoBackDialogFragment.OnDialogResult {

    /**
     * Subclasses override this to true to require confirmation; by default back navigates
     * immediately.
     */
    open val shouldShowGoBackDialog: Boolean = false

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Added after MvvmDiFragment's own back callback: the dispatcher asks the last added first.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            showDialogOrGoBack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home item is consumed; other items return false, so they are left to other
        // handlers.
        return when (item.itemId) {
            android.R.id.home -> {
                showDialogOrGoBack()
                true
            }
            else -> false
        }
    }

    override fun onBackPressConfirmed(dialog: AreYouSureGoBackDialogFragment) {
        // The dialog is dismissed first, before navigation moves away from this fragment.
        dialog.dismiss()
        goBack()
    }

    private fun showDialogOrGoBack() =
        if (shouldShowGoBackDialog)
            showDialog(AreYouSureGoBackDialogFragment.newInstance(), AreYouSureGoBackDialogFragment.TAG_ARE_YOU_SURE)
        else
            goBack()
}

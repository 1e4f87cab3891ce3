/*
 * Lets a fragment show an EULA bottom sheet whenever its view model asks for acceptance, and
 * passes the user's acceptance back to that view model. collectEulaFlows reads viewLifecycleOwner,
 * so it must run after the fragment's view exists.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.smartphone.screens.auth.signup.EulaBottomSheetDialogFragment
import by.a1.smartphone.util.view.showDialog

interface IEulaAcceptanceFragment : EulaBottomSheetDialogFragment.OnDialogResult {

    val eulaViewModel: WithEulaAcceptance

    fun Fragment.collectEulaFlows() {
        // launchWhenResumed suspends collection while the view is below resumed, so dialogs open
        // only on a visible fragment.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // If buildSentenceText returns null, the event is dropped and no dialog is shown.
            eulaViewModel.eventEulaAcceptanceRequired.collect { eulaLinks ->
                eulaLinks.buildSentenceText(context)?.let { spanned ->
                    showDialog(
                        EulaBottomSheetDialogFragment.newInstance(spanned),
                        "TAG_EULA_DIALOG",
                    )
                }
            }
        }
    }

    override fun onEulaAccepted(dialog: EulaBottomSheetDialogFragment) {
        dialog.dismiss()
        eulaViewModel.onEulaAccepted()
    }
}

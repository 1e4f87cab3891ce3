/*
 * Lets a fragment show an EULA dialog whenever its acceptance source asks for one, and passes the
 * user's acceptance back to that source. Implementers supply eulaAcceptance and must call
 * collectEulaFlows only once the view exists, because it uses the view lifecycle.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.smartphone.screens.auth.signup.EulaDialog
import com.talnemex.smartphone.util.view.show

interface IEulaAcceptanceFragment : EulaDialog.EulaDialogListener {
    val eulaAcceptance: WithEulaAcceptance

    fun Fragment.collectEulaFlows() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            eulaAcceptance
                .eventEulaAcceptanceRequired
                .collect { links ->
                    links
                        .buildSentenceText(requireContext())
                        ?.let {
                            // Reached only when buildSentenceText returns non-null; otherwise that
                            // event is dropped and no dialog appears.
                            show(
                                this@collectEulaFlows,
                                EulaDialog.newInstance(it),
                                "TAG_EULA_DIALOG"
                            )
                        }
                }
        }
    }

    override fun onEulaDialogAccepted(dialog: EulaDialog) {
        dialog.dismiss()
        eulaAcceptance.onEulaAccepted()
    }
}

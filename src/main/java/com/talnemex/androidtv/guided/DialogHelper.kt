/*
 * Opens dialogs on one fragment manager, always under the same shared tag, and dismisses whichever
 * dialog the manager finds under that tag.
 */
package com.talnemex.androidtv.guided

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class DialogHelper(private val fragmentManager: FragmentManager) {
    fun showGuidedDialog(
        title: String? = null,
        message: CharSequence? = null,
        breadcrumb: String? = null,
        actions: List<GuidedAction> = emptyList(),
    ) {
        showDialog(GuidedDialogFragment(title, message, breadcrumb, actions))
    }

    fun showDialog(dialogFragment: DialogFragment) {
        dialogFragment.show(fragmentManager, DIALOG_TAG)
    }

    /**
     * Does nothing when no fragment carries the tag, or when the one found is not a
     * DialogFragment.
     */
    fun dismissDialog() {
        (fragmentManager.findFragmentByTag(DIALOG_TAG) as? DialogFragment)?.dismiss()
    }

    companion object {
        private const val DIALOG_TAG = "DialogHelper.DIALOG_TAG"
    }
}

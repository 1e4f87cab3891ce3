/*
 * Full-screen yes/no confirmation dialog whose buttons run a stored callback and then dismiss the
 * dialog. newInstance stores the callbacks in companion fields shared by all instances and returns
 * a new fragment. onCreateDialog removes the title and sets the fullscreen flag. onRootViewCreated
 * gives the window its background drawable and no dimming, and onStart stretches the window to
 * match its parent. initData attaches the click handlers, and onDestroy clears the shared
 * callbacks unless the activity is being recreated.
 */
package com.talnemex.mvvm.widgets.deleteaccount

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.DeleteAccountState
import com.talnemex.mvvm.base.MvvmFactoryDialogFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.mvvm.databinding.FragmentDeleteAccountBinding
import com.talnemex.lib.R.drawable as Drawables

class DeleteAccountDialogFragment :
    MvvmFactoryDialogFragment<FragmentDeleteAccountBinding, DeleteAccountState, BaseViewModel<DeleteAccountState>>() {

    /**
     * Inflated from the fragment's own layout inflater with no parent view group.
     */
    override val binding: FragmentDeleteAccountBinding by ViewBindingDelegate { fragment ->
        FragmentDeleteAccountBinding.inflate(fragment.layoutInflater)
    }

    val viewCache2: MutableMap<Int, View> = mutableMapOf()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        with(binding) {
            // The handlers live in the companion object, so the fragment is passed in to let them
            // dismiss it.
            yesButton.setOnClickListener { onYesClicked(this@DeleteAccountDialogFragment, it) }
            noButton.setOnClickListener { onNoClicked(this@DeleteAccountDialogFragment, it) }
        }
    }

    override fun onRootViewCreated(rootView: View, savedInstanceState: Bundle?) {
        // DialogFragment creates the dialog when the layout inflater is requested, which happens
        // before this hook runs, so dialog is normally set here.
        dialog?.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), Drawables.dialogBackground))
        // A dim amount of 0 leaves the screen behind the dialog undarkened; only the background
        // drawable shows.
        dialog?.window?.setDimAmount(0f)
    }

    override fun onStart() {
        val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        // Assigning the attributes back makes the window apply the new size, and doing so before
        // super.onStart means the dialog is already full size when it is shown.
        dialog?.window?.attributes = attributes as WindowManager.LayoutParams
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // creating the fullscreen dialog
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is set, which is why this happens when
        // the dialog is created.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drop the callbacks so the caller's activity is not kept after this dialog is gone; a
        // dialog recreated after a configuration change still needs them.
        if (activity?.isChangingConfigurations != true) {
            onYesClickListener = null
            onNoClickListener = null
        }
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }

    companion object {

        /**
         * Callbacks go into companion fields, not arguments, so every instance uses the last ones
         * passed; they are cleared when the dialog is finally destroyed. The default for onNoClick does nothing.
         */
        fun newInstance(
            onYesClick: ClickCallback,
            onNoClick: ClickCallback = ClickCallback { }
        ): DeleteAccountDialogFragment {

            onYesClickListener = onYesClick
            onNoClickListener = onNoClick
            return DeleteAccountDialogFragment()
        }

        private var onYesClickListener: ClickCallback? = null
        private var onNoClickListener: ClickCallback? = null

        /**
         * Returns the simple class name, the same for every instance.
         */
        fun getTag() = TAG

        private fun onYesClicked(dialog: DeleteAccountDialogFragment, view: View) {
            // A listener cleared by onDestroy is null here, so the click then only dismisses the
            // dialog.
            onYesClickListener?.onClick()
            dialog.dismiss()
        }

        private fun onNoClicked(dialog: DeleteAccountDialogFragment, view: View) {
            onNoClickListener?.onClick()
            dialog.dismiss()
        }

        private val TAG = DeleteAccountDialogFragment::class.java.simpleName
    }

    /**
     * A fun interface, so callers can pass a lambda, as the default for onNoClick does.
     */
    fun interface ClickCallback {
        fun onClick()
    }
}

/*
 * Base bottom sheet dialog fragment that opens fully expanded, uses a subclass-supplied view
 * binding as its content, and shows a progress dialog while the view model reports pending loads.
 * onCreateDialog expands the sheet once it is shown. onViewCreated collects the view model's
 * loadingState while the view is at least STARTED. showProgress and hideProgress keep
 * isProgressShown in step with the dialog, and onDestroyView dismisses a visible dialog before the
 * view goes away.
 */
package by.a1.smartphone.screens.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import by.a1.common.features.main.BaseViewModel
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

abstract class BaseBottomSheetFragment<VB : ViewBinding, VM: BaseViewModel> : BottomSheetDialogFragment() {

    protected abstract val binding: VB
    protected abstract val viewModel: VM?

    private val progress by lazy {
        ProgressBarDialog(requireContext())
    }
    /**
     * Stops repeated positive counts from showing the dialog again, and repeated zeros from
     * dismissing it twice.
     */
    private var isProgressShown = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expanding in the show listener runs after the sheet view exists; if design_bottom_sheet
        // is not found, the behaviour keeps its default state.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet: View? =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner: LifecycleOwner = this
        val flow = viewModel?.loadingState
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Counts 1, 2, 0 show the dialog once and hide it once; negative counts match
                // neither branch and change nothing.
                flow?.collectLatest { count ->
                    if (count > 0 && !isProgressShown) {
                        showProgress()
                    } else if (count == 0 && isProgressShown) {
                        hideProgress()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        if (isProgressShown) {
            hideProgress()
        }
        super.onDestroyView()
    }

    private fun showProgress() {
        progress.show()
        isProgressShown = true
    }

    private fun hideProgress() {
        progress.dismiss()
        isProgressShown = false
    }
}

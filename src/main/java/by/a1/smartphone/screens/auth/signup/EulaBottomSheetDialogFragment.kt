/*
 * Shows a bottom sheet with a label that can hold tappable links, plus an accept button. The view
 * binding is inflated in onCreateView and set up in onActivityCreated. An accepted tap goes to the
 * parent fragment when it implements OnDialogResult; if the parent does not implement it, the
 * sheet dismisses itself.
 */
package by.a1.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import by.a1.smartphone.databinding.DialogEulaAcceptanceBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EulaBottomSheetDialogFragment : BottomSheetDialogFragment() {

    init {
        isCancelable = true
    }

    /**
     * Reading this before onCreateView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogEulaAcceptanceBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogEulaAcceptanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without LinkMovementMethod, clickable spans in the label would not react to taps.
        binding.eulaAcceptanceLabel.movementMethod = LinkMovementMethod.getInstance()
        binding.eulaAcceptanceLabel.text =
            arguments?.getCharSequence(KEY_EULA_LABEL) ?: ""

        // The time starts at 0 and is reset each time the view is set up. Example: a tap at 1000
        // ms passes, a tap at 1300 ms is dropped (300 < 400), and a tap at 1450 ms passes.
        var shareClickTime = 0L
        binding.eulaAcceptanceAccept.setOnClickListener {
            // Ignore repeated taps within 400 ms
            if (SystemClock.elapsedRealtime() - shareClickTime < 400L) return@setOnClickListener
            shareClickTime = SystemClock.elapsedRealtime()
            onEulaAccepted()
        }
    }

    private fun onEulaAccepted() {
        // With no parent fragment the method returns before dismiss(), so the sheet stays open.
        val parent = parentFragment ?: return

        (parent as? OnDialogResult)?.onEulaAccepted(this)
            ?: dismiss()
    }

    companion object {
        private const val KEY_EULA_LABEL = "KEY_EULA_LABEL"

        const val TAG_EULA_DIALOG = "TAG_EULA_DIALOG"

        fun newInstance(label: CharSequence): EulaBottomSheetDialogFragment {
            val fragment = EulaBottomSheetDialogFragment()
            fragment.arguments = bundleOf(
                KEY_EULA_LABEL to label
            )
            return fragment
        }
    }

    interface OnDialogResult {

        fun onEulaAccepted(dialog: EulaBottomSheetDialogFragment)
    }
}

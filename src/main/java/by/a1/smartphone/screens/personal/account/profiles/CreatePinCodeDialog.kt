/*
 * Asks the user whether to create a PIN code, with confirm and cancel buttons that run the
 * supplied callbacks and then close the dialog. show() first reads a stored boolean; if it is
 * false, the dialog is never added and okBlock runs at once, as if confirmed. The checkbox stores
 * the inverse of its checked state in shared preferences, so ticking it stops later dialogs from
 * appearing.
 */
package by.a1.smartphone.screens.personal.account.profiles

import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import by.a1.smartphone.R
import by.a1.smartphone.databinding.CreatePinCodeDialogBinding
import com.talnemex.tools.preferences.Preferences

class CreatePinCodeDialog(
    private val okBlock: () -> Unit,
    private val rejectBlock: () -> Unit
) : DialogFragment() {
    private lateinit var binding: CreatePinCodeDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.create_pin_code_dialog, container) as ViewGroup
        // A transparent window background leaves only the layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds to the view returned by onCreateView, so the inflated layout must be
        // create_pin_code_dialog.
        binding = CreatePinCodeDialogBinding.bind(requireView())
        setupButton()
        initCheckBox()
    }

    private fun initCheckBox() {
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            shared.edit(commit = true) {
                putBoolean(SHARED_KEY, !isChecked)
            }
        }
    }

    private fun setupButton() {
        binding.btnCancel.setOnClickListener {
            rejectBlock()
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            // Both buttons run their callback before dismiss(), so the callback runs while the
            // dialog is still attached.
            okBlock()
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // False only after the checkbox was ticked, which stored false under SHARED_KEY.
        if (!showQuestion) {
            okBlock()
            return
        }
        // commitAllowingStateLoss lets the dialog be added even after the host's state has been
        // saved.
        fragmentManager
            .beginTransaction()
            .add(this, TAG)
            .commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "CreatePinCodeDialog"
        private const val SHARED_KEY = "DONT_SHOW_PIN_CODE_CREATE"

        private val shared: SharedPreferences =
            Preferences.getInstance().sharedPreferences

        /**
         * Defaults to true, so the dialog is shown until the key has been written.
         */
        val showQuestion: Boolean
            get() = shared.getBoolean(SHARED_KEY, true)
    }
}

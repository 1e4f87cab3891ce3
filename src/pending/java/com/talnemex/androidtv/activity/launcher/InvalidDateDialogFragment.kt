/*
 * Shows a full-screen, titleless dialog with two buttons: one closes the host activity and the
 * other opens the system date settings. onCreateDialog configures the window before any content is
 * attached, and onCreateView gives it the dialog background with no dimming. onStart stretches the
 * window to fill the screen before the base class shows it. onViewCreated wires the buttons and
 * puts initial focus on the date-settings button.
 */
package com.talnemex.androidtv.activity.launcher

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talnemex.leanback.databinding.FragmentInvalidDateBinding
import com.talnemex.mvvm.base.ViewBindingDelegate
import resources.DrawableRes

class InvalidDateDialogFragment : AppCompatDialogFragment() {
    private val binding by ViewBindingDelegate { fragment: Fragment ->
        FragmentInvalidDateBinding.inflate(fragment.layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), DrawableRes.DIALOG_BACKGROUND))
        dialog?.window?.setDimAmount(0f)
        return binding.root
    }

    override fun onStart() {
        val window = dialog?.window
        val param = window?.attributes
        param?.width = WindowManager.LayoutParams.MATCH_PARENT
        param?.height = WindowManager.LayoutParams.MATCH_PARENT
        if (window != null) {
            // The cast holds because attributes comes from a non-null window here, so param is
            // non-null in this branch.
            window.attributes = param as WindowManager.LayoutParams
        }
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionExit.setOnClickListener { requireActivity().finish() }
        binding.actionDateSettings.run {
            // Initial focus goes to date settings so a D-pad user lands on the fixing action
            // rather than on exit.
            requestFocus()
            setOnClickListener {
                val intent = Intent(android.provider.Settings.ACTION_DATE_SETTINGS)
                // The settings screen is started from the dialog's context, so it runs as a new
                // task on top of the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is added, which is why this happens
        // here and not in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        return dialog
    }
}

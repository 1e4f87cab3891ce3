/*
 * Presents a full-screen, undimmed, title-less dialog with a button that opens system network
 * settings, and reacts to connection states from NoInternetDialogViewModel. The window is set up
 * in stages: onCreateDialog requests no title and sets the fullscreen flags, onCreateView sets the
 * background and dim amount, and onStart stretches the window to match its parent.
 */
package com.talnemex.mvvm.widgets.no_internet

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talnemex.mvvm.base.MvvmFactoryDialogFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.mvvm.databinding.FragmentNoInternetBinding
import id.DrawableResources

class NoInternetDialogFragment : MvvmFactoryDialogFragment<FragmentNoInternetBinding, ConnectionState, NoInternetDialogViewModel>() {

    override val binding: FragmentNoInternetBinding by ViewBindingDelegate { fragment: Fragment ->
        FragmentNoInternetBinding.inflate(fragment.layoutInflater)
    }

    override val viewModel: NoInternetDialogViewModel by viewModels()

    override fun initData(arguments: Bundle?) {
        super.initData(arguments)
        binding.settingsButton.setOnClickListener { openNetworkSettings(it) }
    }

    private fun openNetworkSettings(v: View) {
        val intent = Intent(
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) Settings.ACTION_SETTINGS else Settings.ACTION_WIFI_SETTINGS
        ).also {
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
            .also {
                dialog?.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), DrawableResources.dialogBackground))
                // A dim amount of zero leaves the content behind the dialog undarkened.
                dialog?.window?.setDimAmount(0f)
            }
    }

    override fun onStart() {
        val params = dialog?.window?.attributes
        // Width and height are set before super.onStart so that the stretched window is already in
        // place when the base start logic runs.
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.setAttributes(params as WindowManager.LayoutParams)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Window features must be requested before any content is set on the window, so this
            // is done right after the dialog is created.
            this.window?.requestFeature(Window.FEATURE_NO_TITLE)
            this.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onDataState(dataState: ConnectionState) {
        // Only Connected triggers a call here; Disconnected states do nothing.
        if (dataState == ConnectionState.Connected) j2()
    }
}

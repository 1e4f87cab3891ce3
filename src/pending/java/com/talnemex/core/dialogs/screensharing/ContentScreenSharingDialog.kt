/*
 * Shows an incoming shared-content request as a centred dialog and reacts to the view model's
 * state stream. An Info state fills in the poster, title and sender text and wires the checkbox
 * and the two buttons to the view model. A Close state, which the view model sets after a
 * successful accept, dismisses the dialog, finishes the activity when it is the player screen, and
 * opens the content through the router. A listener, when set, takes over the cancel action from
 * the view model.
 */
package com.talnemex.core.dialogs.screensharing

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import com.talnemex.mvvm.base.MvvmFactoryDialogFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.v3.navigation.RouterImpl
import databinding.DialogOpenContentBinding
import lib.R

class ContentScreenSharingDialog : MvvmFactoryDialogFragment<DialogOpenContentBinding, ContentScreenSharingState, ContentScreenSharingViewModel>() {
    override val binding: DialogOpenContentBinding by ViewBindingDelegate { fragment: Fragment ->
        DialogOpenContentBinding.inflate(fragment.layoutInflater)
    }
    private val viewModel: ContentScreenSharingViewModel by viewModels()
    /**
     * Created on first use, so that first use must come while the fragment is attached to an
     * activity.
     */
    private val router by lazy(LazyThreadSafetyMode.NONE) { RouterImpl(requireActivity()) }

    companion object {
        val TAG = ContentScreenSharingDialog::class.simpleName

        fun newInstance(): ContentScreenSharingDialog {
            return ContentScreenSharingDialog()
        }
    }

    interface Listener {
        fun cancel()
    }

    /**
     * Stays null unless setListener is called, and decides what the cancel button does.
     */
    private var listener: Listener? = null

    override fun onStart() {
        val screenSize = Point()
        val dialog = dialog
        val window = dialog?.window
        // If the dialog has no window yet, nothing is measured or sized.
        window?.windowManager?.defaultDisplay?.getSize(screenSize)
        // The width is 80% of the display: a 1080 px wide display gives 864 px, and the height
        // follows the content.
        window?.setLayout((screenSize.x * 0.80).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts only after the view exists, so handleState can always reach the bound
        // views.
        lifecycleScope.g {
            viewModel.state.collect {
                handleState(it)
            }
        }
    }

    private fun handleState(state: ContentScreenSharingState?) {
        WebSocketClient.log("Dialog current state => $state")
        when (state) {
            // The initial state leaves the layout as inflated.
            ContentScreenSharingState.Initial -> {}
            is ContentScreenSharingState.Info -> {
                handleInfo(state.message)
            }
            is ContentScreenSharingState.Close -> {
                // The dialog is dismissed before any activity is finished or any navigation
                // starts.
                dismiss()
                // The player screen is closed before the shared content is opened
                if (requireActivity().javaClass.simpleName == "PlayerScreenActivity")
                    requireActivity().finish()
                router.showContent(state.value)
            }
        }
    }

    /**
     * Returns the result of asking for focus on the accept button, which handleState does not use.
     */
    private fun handleInfo(message: ContentMessage): Boolean {
        val binding = binding
        // Upper-casing lets any letter case of the channels type select the channel poster.
        val contentType = message.type.uppercase()

        if (contentType == "CHANNELS") {
            binding.channelPoster.visibility = View.VISIBLE
            binding.channelPoster.setImageSource(message.poster)
        } else {
            binding.contentPoster.visibility = View.VISIBLE
            binding.contentPoster.setImageSource(message.poster)
        }


        binding.contentTitle.text = message.title
        // A missing sender, or one without a name, puts an empty string into the text, which is
        // parsed as legacy-mode HTML.
        binding.deviceInfo.text = HtmlCompat.fromHtml(getString(R.string.screensharing_dialog_info_message, message.deviceSender?.name ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.appName.text = getString(R.string.screensharing_dialog_info_app_name)
        binding.description.text = getString(R.string.screensharing_dialog_info_description)


        // Move the checkbox text away from its selector icon
        val scale: Float = requireContext().resources.displayMetrics.density
        // Converts 10 dp to pixels and rounds: a density of 2.0 gives 20.5, stored as 20.
        val pixels = (10 * scale + 0.5).toInt()
        binding.dontShowAgain.setPadding(binding.dontShowAgain.paddingLeft + pixels, binding.dontShowAgain.paddingTop, binding.dontShowAgain.paddingRight, binding.dontShowAgain.paddingBottom)

        // Every toggle writes the sender's id to the saved list, or removes it.
        binding.dontShowAgain.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.saveDevice(message.deviceSender, isChecked)
        }

        binding.cancelButton.setOnClickListener {
            // With a listener set, the view model is not told about the cancel, and only the
            // listener runs.
            if (listener == null)
                viewModel.sendNegativeAction(message)
            else
                listener?.cancel()

            dismiss()
        }

        // Accepting does not dismiss the dialog here, because dismissal waits for the Close state.
        binding.acceptButton.setOnClickListener {
            viewModel.sendPositiveAction(message)
        }

        return binding.acceptButton.requestFocus()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}

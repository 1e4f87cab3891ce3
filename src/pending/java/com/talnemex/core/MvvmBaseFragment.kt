/*
 * Base fragment that, while its view is resumed, collects content messages from the view model and
 * either opens the content or shows a sharing dialog. A sender whose id is in a stored device list
 * goes straight to the router. Other senders use the one dialog the fragment keeps: if its r0
 * returns true, the sender is passed to the view model, otherwise a new dialog is created and
 * shown.
 */
package com.talnemex.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.databinding.g_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.talnemex.api.websocket.WebSocketClient
import com.talnemex.api.websocket.model.ContentMessage
import com.talnemex.core.dialogs.screensharing.ContentScreenSharingDialog
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.MvvmState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import storage.PreferenceStorage

abstract class MvvmBaseFragment<T : g_2, S : MvvmState, V : BaseMvvmViewModel<S>> : MvvmFactoryFragment<T, S, V>() {
    /**
     * Lazy, so requireActivity runs on first navigation, after the fragment is attached.
     */
    private val router by lazy { RouterImpl(requireActivity()) }
    private var sharingDialog: ContentScreenSharingDialog? = null

    private fun handleContentMessage(message: ContentMessage) {
        // A null list matches no sender, so the dialog branch runs.
        val listOfDevices = PreferenceStorage.getStringList("save_array_device")
        WebSocketClient.log("listOf devices => $listOfDevices, current => ${message.deviceSender?.id}")
        // Content sent from a remembered device is opened directly, otherwise the sharing dialog is shown
        if (listOfDevices?.findLast { id -> id == message.deviceSender?.id } != null) {
            getNavigator().openContent(message.convertToIdentify())
        } else {
            // A null dialog counts as false here, so the first message always creates a dialog.
            val isShowing = sharingDialog?.r0() ?: false
            if (isShowing) {
                getViewModel().addSharingDevice(message.deviceSender)
            } else {
                sharingDialog = null
                sharingDialog =
                    ContentScreenSharingDialog.newInstance()
                sharingDialog?.t2(false)
                sharingDialog?.w2(requireActivity().s0(), ContentScreenSharingDialog.dialogTag())
            }
        }
    }

    @SuppressLint("UnsafeRepeatOnLifecycleDetector")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and restarts on the next resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                getViewModel().getContentMessages().collectLatest { message ->
                    handleContentMessage(message)
                }
            }
        }
    }

    protected fun getNavigator(): Router {
        return router
    }
}

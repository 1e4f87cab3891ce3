/*
 * Base activity for data-binding MVVM screens that handles content messages from the view model,
 * passes unhandled keys to a TV key dispatcher, and offers page-opening and routing helpers. After
 * initialization it collects viewModel.messages only while resumed. Each message either navigates,
 * reports busy, or opens a non-cancelable sharing dialog. Search requests go to a replaceable
 * companion callback.
 */
package com.talnemex.core

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.analytics.ResourceType
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.core.AndroidTvKeyDispatcher
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import com.talnemex.core.dialogs.screensharing.ContentScreenSharingDialog
import com.talnemex.mvvm.base.MvvmActivity
import com.talnemex.mvvm.base.ViewState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl
import kotlinx.coroutines.launch
import pages.PageOpener
import prefs.getStringList

abstract class MvvmBaseActivity<T : ViewDataBinding, VM : BaseMvvmViewModel<S>, S : ViewState> : MvvmActivity<T, VM, S>() {

    private var keyEventDelegate: AndroidTvKeyDispatcher? = null
    private var screenSharingDialog: ContentScreenSharingDialog? = null

    /**
     * A sender whose id is in the "save_array_device" list is navigated to directly. Otherwise, if
     * the sharing dialog is already added, the sender is told the screen is busy. If neither
     * holds, a new dialog is shown.
     */
    private fun processContentMessage(request: ContentMessage) {
        val devices = getStringList("save_array_device")
        WebSocketClient.log("listOf devices => $devices, current => ${request.deviceSender?.id}")
        if (devices?.findLast { it == request.deviceSender?.id } != null) {
            // The player screen is recognized by its simple class name and closed before
            // navigating.
            if (javaClass.simpleName == "PlayerScreenActivity") {
                finish()
            }
            router.navigateTo(request.convertToIdentify())
        } else if (screenSharingDialog?.isAdded == true) {
            viewModel.notifyBusy(request.deviceSender)
        } else {
            screenSharingDialog = null
            screenSharingDialog =
                ContentScreenSharingDialog.newInstance().apply {
                    isCancelable = false
                    show(
                        supportFragmentManager,
                        ContentScreenSharingDialog.TAG
                    )
                }
        }
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        keyEventDelegate = AndroidTvActivity.keyDispatcherFactory(this)
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and restarts on resume, so
            // messages are only processed while resumed.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.messages.collect { message ->
                    processContentMessage(message)
                }
            }
        }
    }

    protected fun showPage(
        page: String,
        referrer: Bundle? = null,
        referrerResource: Pair<ResourceType, String>? = null
    ) {
        // A blank page name does nothing and keeps this activity open.
        if (page.isNotBlank()) {
            PageOpener.open(page, referrer = referrer, referrerResource = referrerResource)
            finish()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The framework handles the key first. The TV delegate only sees unhandled keys, and with
        // no delegate the result is false.
        return if (super.dispatchKeyEvent(event)) {
            true
        } else {
            keyEventDelegate?.dispatchKeyEvent(event) ?: false
        }
    }

    override fun onSearchRequested(): Boolean = searchRequestedCallback(this)

    /**
     * Built lazily on first use, with this activity as its context.
     */
    protected val router: Router by lazy {
        RouterImpl(this)
    }

    companion object {
        /**
         * By default the callback reports search as not handled.
         */
        var searchRequestedCallback: (activity: Activity) -> Boolean = { false }

        /**
         * Creates a key events dispatcher for a fragment manager; none by default
         */
        var keyEventsDispatcherFactory: (FragmentManager) -> AndroidTvKeyDispatcher? = { null }
    }
}

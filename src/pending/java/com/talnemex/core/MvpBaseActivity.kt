/*
 * Base activity that, once its presenter is ready, listens for WebSocket content messages and
 * routes each one by sender. A sender whose id is in the stored device list has its content opened
 * through the router. Any other sender is notified if the sharing dialog's y0() is true. Otherwise
 * a fresh ContentScreenSharingDialog is shown and passed to onScreenSharingDialogReady. onDestroy
 * calls disposables and sets the client's session flag to false.
 */
package com.talnemex.core

import android.os.Bundle
import com.talnemex.androidtv.core.MvpActivity
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import com.talnemex.core.dialogs.screensharing.ContentScreenSharingDialog
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl
import gf.a_2
import nc.Storage

abstract class MvpBaseActivity<TPresenter : Presenter<*>, TView> : MvpActivity<TPresenter, TView>() {

    private val router: Router by lazy { RouterImpl(this) }

    private var sharingDialog: ContentScreenSharingDialog? = null

    private val disposables = a_2()

    private fun handleMessageFromDevice(content: ContentMessage) {
        val listOf = Storage.getList("save_array_device")
        WebSocketClient.instance.log("listOf devices => $listOf, current => ${content.deviceSender?.id}")
        // If Storage returns null, the sender counts as unknown. A null sender id matches only a
        // null entry.
        if (listOf?.findLast { it == content.deviceSender?.id } != null) {
            run {
                // Compares the class name string, so only a class named exactly
                // PlayerScreenActivity finishes before routing.
                if(this.javaClass.simpleName == "PlayerScreenActivity") finish()
                val convertToIdentify = content.convertToIdentify()
                router.open(convertToIdentify)
            }
        } else {
            if (sharingDialog?.y0() == true) {
                doWhenPresenterReady {
                    notifyDevice(content.deviceSender)
                }
            } else {
                // If newInstance returns null, sharingDialog stays null and the hook receives
                // null.
                sharingDialog = null
                sharingDialog = ContentScreenSharingDialog.newInstance()
                    ?.apply {
                        t2(false)
                    }
                sharingDialog?.w2(
                    s0(), ContentScreenSharingDialog.TAG
                )
                onScreenSharingDialogReady(sharingDialog)
            }
        }
    }
    open fun onScreenSharingDialogReady(dialog: ContentScreenSharingDialog?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Messages that arrive before the presenter is ready are not handled here.
        doWhenPresenterReady {
            disposables.b(
                WebSocketClient.instance.contentSubject
                    .s(ff.a_2.a())
                    .v {
                        handleMessageFromDevice(it)
                    }
            )
        }

    }

    override fun onDestroy() {
        disposables.d()
        WebSocketClient.instance.setSessionFlag(false)
        super.onDestroy()
    }
}

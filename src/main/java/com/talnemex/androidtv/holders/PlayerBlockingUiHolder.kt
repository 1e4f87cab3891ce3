/*
 * Drives the player's blocking overlay. BlockingUiHolderStateResolver turns the screen state into
 * a message, button texts and a positive action, which updateBlockingUi puts on the views through
 * setTextOrHide. The negative button always closes the presenter. Because the presenter is a
 * function, each click fetches the current one and does nothing if it is null.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.utils.BlockingUiHolderStateResolver
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class PlayerBlockingUiHolder(
    val rootView: View,
    presenter: () -> PlayerScreen.Presenter?,
    router: Router,
    poster: BaseImageView,
    logo: BaseImageView
) {
    private val stateResolver = BlockingUiHolderStateResolver(presenter, router, poster, logo, rootView.resources)
    private val blockingOverlayMessage = rootView.findViewById<TextView>(R.id.blockingOverlayMessage)
    private val blockingOverlayPositiveButton = rootView.findViewById<Button>(R.id.blockingOverlayPositiveButton)
    private val blockingOverlayNegativeButton = rootView.findViewById<Button>(R.id.blockingOverlayNegativeButton)

    init {
        blockingOverlayNegativeButton.setOnClickListener {
            presenter()?.close()
        }
    }

    fun updateBlockingUi(state: PlayerScreen.State) {
        val blockingState = stateResolver.resolveState(state)
        // When the resolver returns null, every text passed on is null.
        blockingOverlayMessage.setTextOrHide(blockingState?.messageText)
        blockingOverlayPositiveButton.setTextOrHide(blockingState?.positiveButtonText)
        blockingOverlayNegativeButton.setTextOrHide(blockingState?.negativeButtonText)
        // The listener is replaced on each update, so a click runs the latest state's action, or
        // nothing when that state or action is null.
        blockingOverlayPositiveButton.setOnClickListener { blockingState?.onPositiveButtonClicked?.invoke() }
    }

    /**
     * Focus goes to the negative button when it is visible, otherwise to the positive one.
     */
    fun requestFocus() {
        if (blockingOverlayNegativeButton.visible)
            blockingOverlayNegativeButton.requestFocus()
        else
            blockingOverlayPositiveButton.requestFocus()
    }
}

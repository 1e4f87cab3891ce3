/*
 * Turns removal events from an UndoHandler into styled undo snackbars for a fragment. The
 * collector runs in the fragment's lifecycle scope and only while the fragment is resumed. It
 * stores each new snackbar in a local variable, and a lifecycle observer dismisses that snackbar
 * on pause. Tapping the action calls onUndo. A timeout, swipe or manual dismissal calls
 * onDismissed and clears the cached card items.
 */
package com.talnemex.smartphone.util

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.features.undo.UndoEvent
import com.talnemex.kotlin.extensions.view.ContextColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.AppColors
import res.IdRes
import res.PluralResources
import res.StringResources
import undo.UndoHandler

/**
 * Shows an undo snackbar for every removal event of this handler while [fragment] is resumed.
 *
 * @param useParentFragment show the snackbar in the parent fragment's view
 * @param offsetFromBottomPx distance the snackbar is moved up from its default position
 */
fun UndoHandler.collectEvents(fragment: Fragment, useParentFragment: Boolean, offsetFromBottomPx: Float = 0f) {
    // Shared between the pause observer and the collector; it holds only the most recently shown
    // snackbar, so that is the one dismissed on pause.
    var snackbar: Snackbar? = null
    fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            // dismiss() reports DISMISS_EVENT_MANUAL, so pausing goes through the callback below
            // and calls onDismissed just as a timeout would.
            snackbar?.dismiss()
        }
    })
    // Resolved once, at call time, so requireParentFragment throws here if useParentFragment is
    // true and the fragment has no parent yet.
    val snackbarHostFragment = if (useParentFragment) fragment.requireParentFragment() else fragment
    fragment.lifecycleScope.launchWhenResumed {
        event.collect { event ->
            if (event is UndoEvent.Removed) {
                // The count both selects the plural form and fills the format argument; for
                // example, a count of 3 picks the form for 3 and inserts 3.
                val text = fragment.resources.getQuantityString(
                        PluralResources.undoRemoved,
                        event.count, event.count
                )
                // When the host fragment has no view, the event is dropped and no snackbar
                // appears.
                snackbarHostFragment.view?.let { panel ->
                    Snackbar.make(
                            panel,
                            text,
                        Snackbar.LENGTH_LONG
                ).apply {
                        snackbar = this
                        val textColor = ContextColors.color(fragment, AppColors.snackbarText)
                        view.background = ContextColors.drawable(fragment, AppColors.snackbarBackground)
                        // If the snackbar view has no child with this id, the text keeps its
                        // default color.
                        view.findViewById<TextView>(IdRes.snackbarText)?.setTextColor(textColor)

                        // Ignore window insets so the position depends only on the translation below
                        view.fitsSystemWindows = false
                        view.setOnApplyWindowInsetsListener(null)
                    // A negative translation lifts the bar; for example, an offsetFromBottomPx of
                    // 48f gives a translationY of -48 px.
                    view.translationY = -offsetFromBottomPx
                    addCallback(object : Snackbar.Callback() {
                            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                // Action taps report DISMISS_EVENT_ACTION, which is not in this
                                // list, so undoing a removal never reaches onDismissed or the
                                // cache clear.
                                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_MANUAL || event == DISMISS_EVENT_SWIPE) {
                                    this@collectEvents.onDismissed()
                                    // This uses a new scope that is not tied to the fragment's
                                    // lifecycle, so the clear continues even after the fragment is
                                    // gone.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        DbCache.clear(CardsCachedItems::class.java)
                                    }
                                }
                            }
                        })
                    setAction(ContextColors.string(fragment, StringResources.undoAction)) {
                        this@collectEvents.onUndo()
                    }
                        show()
                    }
                }
            }
        }
    }
}

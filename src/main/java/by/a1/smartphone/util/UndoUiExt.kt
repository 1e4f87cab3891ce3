/*
 * Shows an undo snackbar for each created removal transaction of an UndoHandler and settles the
 * transaction when the snackbar goes away. A pause observer and a resume-bound collector share one
 * snackbar reference, so pausing dismisses the current snackbar. That dismissal counts as manual
 * and commits the removal.
 */
package by.a1.smartphone.util

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import by.a1.common.cache.DbCache
import by.a1.common.content.CardsCachedItems
import by.a1.common.features.undo.TransactionState
import by.a1.common.features.undo.UndoHandler
import by.a1.smartphone.R
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.color
import com.talnemex.kotlin.extensions.view.drawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun UndoHandler.collectEvents(
    fragment: Fragment,
    isNavigationPage: Boolean,
    offsetFromBottomPx: Float = 0f
) {
    var snackbar: Snackbar? = null
    fragment.lifecycle.addObserver(object: DefaultLifecycleObserver {

        override fun onPause(owner: LifecycleOwner) {
            snackbar?.dismiss()
        }
    })
    // On a navigation page the snackbar attaches to the parent fragment's view.
    val snackBarHolder = if (isNavigationPage) fragment.requireParentFragment() else fragment
    // Collection is suspended whenever the fragment is not resumed.
    fragment.lifecycleScope.launchWhenResumed {
        event.collect {
            when (it) {
                is TransactionState.Created -> {
                    val message = fragment.resources.getQuantityString(
                        R.plurals.n_items_removed,
                        it.count,
                        it.count
                    )
                    // With no view, no snackbar is shown, and this code neither commits nor
                    // cancels the transaction.
                    snackBarHolder.view?.apply {
                        // A newer snackbar replaces the reference, so pausing dismisses only the
                        // latest one.
                        snackbar = Snackbar.make(
                            this, message, Snackbar.LENGTH_LONG
                        )?.apply {
                            view.apply {
                                background = fragment.drawable(R.color.notification_without_alpha_v3)
                                val color = color(R.color.white_v3)
                                view.findViewById<TextView>(R.id.snackbar_text)?.setTextColor(color)
                                // Inset handling is turned off so translationY alone lifts the bar
                                // offsetFromBottomPx above the bottom.
                                fitsSystemWindows = false
                                setOnApplyWindowInsetsListener(null)
                                translationY = -offsetFromBottomPx
                            }
                            addCallback(object : Snackbar.Callback() {
                                override fun onDismissed(
                                    transientBottomBar: Snackbar?,
                                    event: Int
                                ) {
                                    // Tapping the action dismisses with DISMISS_EVENT_ACTION,
                                    // which is excluded here, so cancelTask runs instead of
                                    // commitTask.
                                    if (event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_MANUAL) {
                                        commitTask()
                                        // This scope is not tied to the fragment, so the cache
                                        // clear still finishes after the fragment is gone.
                                        CoroutineScope(Dispatchers.IO).launch {
                                            DbCache(CardsCachedItems::class.java).clear()
                                        }
                                    }
                                }
                            })
                            setAction(
                                fragment.getString(R.string.cancel)
                            ) { cancelTask() }
                            show()
                        }
                    }

                }
                else -> Unit
            }
        }
    }
}

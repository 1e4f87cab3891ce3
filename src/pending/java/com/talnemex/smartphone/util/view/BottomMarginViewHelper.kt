/*
 * Keeps a RecyclerView's bottom padding equal to its original padding plus the main activity's
 * bottom inset, and drops the inset while the bottom bar is shown. Setup pushes the current values
 * once. While the view is attached, both systemUiHandler flows are collected and each emission
 * recomputes the offset; detaching cancels that job.
 */
package com.talnemex.smartphone.util.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.kotlin.extensions.view.setPaddingCompat
import com.talnemex.smartphone.screens.main.MainActivity
import dh.CurrentActivityHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import vi.ActivityLookup

// Falls back to the current activity when the view's context does not lead to a MainActivity.
private fun View.findMainActivity(): MainActivity? =
    ActivityLookup.findInstance(MainActivity::class, context)
        ?: ActivityLookup.findInstance(MainActivity::class, CurrentActivityHolder.currentActivity())

private fun View.attachBottomMarginListener(onChangeListener: (Int) -> Unit) {
    var currentManagementJob: Job? = null
    val systemUiHandler = findMainActivity()?.systemUiHandler
    // Seeded from the flows' current values so the first update, made before attach, is already
    // correct. With no MainActivity, both default to no offset.
    var constraintBottomMargin: Int = systemUiHandler?.bottomInset?.value ?: 0
    var isBottomBarShown: Boolean = systemUiHandler?.bottomBarShown?.value ?: false

    fun updateConstraint() {
        onChangeListener(
            if (isBottomBarShown) {
                // Example: an inset of 48 gives 0 while the bar is shown and 48 while it is
                // hidden.
                0
            } else {
                constraintBottomMargin
            }
        )
    }

    updateConstraint()

    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            if (currentManagementJob?.isActive == true) return
            currentManagementJob = findMainActivity()?.lifecycleScope?.c {
                launch {
                    findMainActivity()?.systemUiHandler?.bottomInset?.collectLatest {
                        constraintBottomMargin = it
                        updateConstraint()
                    }
                }
                launch {
                    findMainActivity()?.systemUiHandler?.bottomBarShown?.collectLatest {
                        isBottomBarShown = it
                        updateConstraint()
                    }
                }
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (currentManagementJob?.isActive == true) currentManagementJob?.cancel()
            currentManagementJob = null
        }
    })
}

fun RecyclerView.attachRecyclerBottomPadding() {
    // Lets rows draw into the added padding instead of being clipped at it.
    clipToPadding = false
    // Captured once, so each update adds the inset to the original padding rather than compounding
    // on earlier updates.
    val basePadding = paddingBottom
    attachBottomMarginListener {
        setPaddingCompat(bottom = basePadding + it)
    }
}

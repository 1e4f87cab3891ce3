package by.a1.smartphone.util.view

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import by.a1.smartphone.screens.main.MainActivity
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Add top, bottom, and translucent paddings to View based on current screen.
 */
fun View.applyTopBottomNavigationPaddings() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setSomePaddings(top = insets.top, bottom = insets.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        windowInsets
    }
}

/**
 * Add top and translucent paddings to View based on current screen.
 */
fun View.applyTopNavigationPaddings() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setSomePaddings(top = insets.top)
        windowInsets
    }
}

/**
 * Add bottom translucent paddings to View based on current screen.
 */
fun View.applyBottomNavigationPaddings() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setSomePaddings(bottom = insets.bottom)
        windowInsets
    }
}

/**
 * Attach adjustment for content in recycler view in case of screens where navigation bar intersects contents.
 */
fun RecyclerView.attachBottomContentPadding() {
    // Lets items scroll into the padded area rather than being cut off at it.
    clipToPadding = false
    // The original bottom padding is captured once, so each update adds to that base instead of
    // stacking on the last applied value. With base 16 and a navigation bar height of 48, the
    // result is 64; once the bottom bar is shown it is back to 16.
    val initialPadding = paddingBottom
    attachBottomContentPadding { newPaddingFromOuterBar ->
        val newPadding = initialPadding + newPaddingFromOuterBar
        setSomePaddings(bottom = newPadding)
    }
}

/**
 * Attach adjustment for margin in view in case of screens where navigation bar intersects contents.
 */
internal fun View.attachBottomContentPadding(onNewMargin: (Int) -> Unit) {
    val activity = getContextAsActivity()
    val bottomBarHiddenFlow = activity?.mainViewModel?.isBottomBarShownFlow()
    val systemUiHandler = activity?.systemUiHandler
    var navigationBarHeightApplyJob: Job? = null
    var navigationBarHeight = systemUiHandler?.navigationBarHeightPx?.value ?: 0
    // With no activity found, this defaults to false and navigation height to 0, so the added
    // padding is 0.
    var isBottomBarShown = bottomBarHiddenFlow?.value ?: false

    val update: () -> Unit = {
        val newMargin = if (isBottomBarShown) 0 else navigationBarHeight
        onNewMargin(newMargin)
    }

    // Applies the current values at once, before either flow emits.
    update()
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Stops a second pair of collectors from starting when the view is attached again
            // while the earlier job is still running.
            if (navigationBarHeightApplyJob?.isActive == true) return

            // The collectors run only while the activity is resumed and pause otherwise.
            navigationBarHeightApplyJob = getContextAsActivity()?.lifecycleScope?.launchWhenResumed {
                launch {
                    getContextAsActivity()?.systemUiHandler?.navigationBarHeightPx?.collectLatest {
                        navigationBarHeight = it
                        update()
                    }
                }
                launch {
                    bottomBarHiddenFlow?.collectLatest {
                        isBottomBarShown = it
                        update()
                    }
                }
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (navigationBarHeightApplyJob?.isActive == true) {
                navigationBarHeightApplyJob?.cancel()
            }
            // Cleared so the next attach starts a fresh job.
            navigationBarHeightApplyJob = null
        }
    })
}

// Falls back to the last started activity when the view's context is not the main activity.
private fun View.getContextAsActivity(): MainActivity? {
    return context as? MainActivity
        ?: LastStartedActivityLink.getActivity() as? MainActivity
}

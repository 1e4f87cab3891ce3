/*
 * Keeps one content fragment in a container in step with the requested page, and slides that
 * container as the menu opens or closes. A request is stored as pending and applied at once if
 * nothing is shown yet. Otherwise it is applied after a delay that restarts on each new request,
 * so rapid requests build only the last page. Applying builds a fragment through the container's
 * factory, stores the page in its arguments under pageItemKey, and replaces the container's
 * fragment unless state is already saved. A fragment that handles menu offsets gets the current
 * offset when shown and on each visibility change.
 */
package com.talnemex.androidtv.mainscreen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl

import java.io.Serializable

class MainScreenContentPageHolder<TPage : Serializable>(
    private val containerInfo: PageContainerInfo<TPage>,
    private val maxMenuOffset: Float,
    private val onPageChanged: () -> Unit
) {
    val containerView: View = containerInfo.view

    private var fragmentCanHandleMenuOffset: CanHandleMenuOffsetChange? = null

    private var pendingPageToFocus: TPage? = null
    private var pendingPageForceReplace = false
    private var shownPage: TPage? = null

    private var visibleMenuPart: Float = 1f

    init {
        getContentFragment(containerInfo.fragmentManager)?.let {
            // After recreation the fragment already in the container is kept, and its stored page
            // becomes the shown page, so a request for that same page does not rebuild it.
            shownPage = it.arguments?.getSerializable(pageItemKey) as TPage
            showContentFragment(containerInfo.fragmentManager, it)
        }
    }

    val currentPage: TPage?
        get() = pendingPageToFocus ?: shownPage

    private val switchPageTask = Runnable { updatePage() }
    private val handler = Handler(Looper.getMainLooper())
    private fun scheduleUpdatePage() {
        // Removing first leaves at most one switch queued, which fires 500 ms after the latest
        // call.
        handler.removeCallbacks(switchPageTask)
        handler.postDelayed(switchPageTask, pageSwitchDelayMs)
    }

    fun showPage(page: TPage, forceReplace: Boolean = false) {
        pendingPageToFocus = page
        pendingPageForceReplace = forceReplace
        // With nothing shown yet, the first page appears without the delay.
        if (shownPage == null)
            updatePage()
        else
            scheduleUpdatePage()
    }

    fun updateMenuVisibility(visibleMenuPart: Float) {
        this.visibleMenuPart = visibleMenuPart
        val offset = calculateOffset()
        fragmentCanHandleMenuOffset?.handleMenuOffsetChange(offset, maxMenuOffset)
        containerView.setTranslationXAndMirrorForRtl(offset)
    }

    private fun updatePage() {
        val page = pendingPageToFocus
        val forceReplace = pendingPageForceReplace
        pendingPageToFocus = null
        pendingPageForceReplace = false
        // The same page without forceReplace does nothing, and pending state is cleared in either
        // case so a stale request cannot fire later.
        if (page != null && (page != shownPage || forceReplace)) {
            val fragment = containerInfo.fragmentFactory(page).apply {
                if (arguments == null) {
                    arguments = Bundle()
                }
                arguments?.putSerializable(pageItemKey, page)
            }
            // shownPage advances only when the transaction can run, so the page can be requested
            // again after state is restored.
            if (!containerInfo.fragmentManager.isStateSaved) {
                shownPage = page
            }
            showContentFragment(containerInfo.fragmentManager, fragment)
        }
    }

    private fun getContentFragment(fragmentManager: FragmentManager) =
        fragmentManager.findFragmentById(containerView.id)

    private fun showContentFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragmentManager.isStateSaved) {
            return
        }

        // This check skips the replace when the fragment is already in the container, as in init,
        // so onPageChanged fires only on an actual replace.
        if (fragment != fragmentManager.findFragmentById(containerView.id)) {
            fragmentManager
                .beginTransaction()
                .replace(containerView.id, fragment)
                .commit()
            onPageChanged()
        }
        fragmentCanHandleMenuOffset = fragment as? CanHandleMenuOffsetChange
        fragmentCanHandleMenuOffset?.handleMenuOffsetChange(calculateOffset(), maxMenuOffset)
    }

    /**
     * Example: with maxMenuOffset 200 and visibleMenuPart 0.5 the offset is 100, and a fully
     * collapsed menu gives 0.
     */
    private fun calculateOffset(): Float = maxMenuOffset * visibleMenuPart

    companion object {
        private const val pageSwitchDelayMs = 500L
        const val pageItemKey = "pageItemKey"
    }
}

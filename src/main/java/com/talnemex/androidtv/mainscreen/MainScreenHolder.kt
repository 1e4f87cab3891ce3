/*
 * Ties the menu list, the search and filter orbs and the content page container into one main
 * screen. Menu focus selects content pages through onPageFocused, and the holder routes
 * directional focus between these views by hand, swapping left and right for RTL. Focus entering
 * the menu or the content container expands or collapses the menu with a 300 ms animation. Each
 * animated fraction is pushed to the menu, content and orbs holders in one call so they move
 * together. The orbs holder is created first because the menu and content holders take listeners
 * that point at it.
 */
package com.talnemex.androidtv.mainscreen

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.view.findDirectChild
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged

import java.io.Serializable

class MainScreenHolder<TPage>(
    private val isLauncher: Boolean,
    private val rootView: ExtendedConstraintLayout,
    searchOrb: View,
    filterOrb: View? = null,
    menuListView: RecyclerView,
    menuAdapter: DiffAdapter,
    onSearchClick: () -> Unit,
    pageContainerInfo: PageContainerInfo<TPage>,
    private val onMenuVisiblePartChanged: (Float) -> Unit = {}
) where TPage : Serializable, TPage : WithId {

    private val orbsHolder = MainScreenOptionsOrbsHolder(
        searchOrb = searchOrb,
        filterOrb = filterOrb,
        onSearchClick = onSearchClick,
    )

    private val menuHolder = MainScreenMenuHolder<TPage>(
        listView = menuListView,
        adapter = menuAdapter,
        onMenuAllowsSearchChanged = menuAllowsSearchListener(orbsHolder),
    )

    private val contentPageHolder = MainScreenContentPageHolder(
        containerInfo = pageContainerInfo,
        maxMenuOffset = menuHolder.maxMenuOffset,
        onPageChanged = contentPageChangedListener(orbsHolder)
    )

    private var menuExpanded = true
    private var menuPartShown = 1f

    init {
        // All parts start in the fully expanded position, and the same fraction is reapplied after
        // the first global layout change once the views have been laid out.
        updateMenuVisiblePart(menuPartShown)
        rootView.setOnFocusSearchListener { focused, direction ->
            handleRootViewFocusSearch(
                focused,
                direction
            )
        }
        rootView.runOnceWhenGlobalLayoutChanged {
            updateMenuVisiblePart(menuPartShown)
        }
        rootView.setOnRequestChildFocusListener { _, focused ->
            focused?.let {
                onChildGainedFocus(it)
            }
        }
    }

    fun handleContentHasPlaceForOrbs(
        hasPlaceForOrbs: Boolean,
        handleFilterClick: (() -> Unit)?
    ) {
        orbsHolder.onContentPageOrbsPlaceChanged(
            hasPlaceForOrbs,
            handleFilterClick
        )
    }

    // Back first tries to expand a collapsed menu, and otherwise reports back as handled only when
    // isLauncher is set.
    fun handleBack(): Boolean = expandMenu() || isLauncher

    fun switchToPage(page: TPage, forceReplace: Boolean = false) {
        contentPageHolder.showPage(page, forceReplace = forceReplace)
        // The content holder may delay the page switch, while the menu moves its focus to the
        // page's item right away.
        menuHolder.focusOnPage(page)
    }

    fun showPages(pages: List<TPage>) {
        // The current page, pending or shown, is passed so that the first attach of the adapter
        // can focus the matching menu item.
        menuHolder.showPages(pages, contentPageHolder.currentPage)
    }

    fun onPageFocused(page: TPage) {
        contentPageHolder.showPage(page)
    }

    fun focusOnPageContainer() {
        contentPageHolder.containerView.requestFocus()
    }

    private fun expandMenu(): Boolean = menuHolder.expandMenu()

    private fun handleRootViewFocusSearch(focused: View, direction: Int): View? {
        // In RTL, left and right are swapped so the routing below can be written for
        // left-to-right. For example, FOCUS_LEFT from the menu in RTL becomes FOCUS_RIGHT and
        // leads to the content container.
        val actualDirection = if (rootView.isRtl) {
            when (direction) {
                View.FOCUS_RIGHT -> View.FOCUS_LEFT
                View.FOCUS_LEFT -> View.FOCUS_RIGHT
                else -> direction
            }
        } else {
            direction
        }

        // Routing depends on which direct child of the root contains the focused view, and any
        // direction not listed yields null.
        return when (rootView.findDirectChild(focused)) {
            menuHolder.listView -> when (actualDirection) {
                View.FOCUS_RIGHT -> contentPageHolder.containerView
                View.FOCUS_UP -> orbsHolder.getViewToGainFocusFromOutside()
                else -> null
            }

            contentPageHolder.containerView -> when (actualDirection) {
                View.FOCUS_LEFT -> menuHolder.listView
                View.FOCUS_UP -> orbsHolder.getViewToGainFocusFromOutside()
                else -> null
            }

            orbsHolder.searchOrb -> when (actualDirection) {
                // From search, right goes to the filter orb only when a filter is available, and
                // otherwise straight to the content.
                View.FOCUS_RIGHT -> if (orbsHolder.isFilterAvailable()) orbsHolder.filterOrb else contentPageHolder.containerView
                View.FOCUS_LEFT -> menuHolder.listView
                // Down leads to whichever side is open: the menu when expanded, otherwise the
                // content.
                View.FOCUS_DOWN -> if (menuExpanded) menuHolder.listView else contentPageHolder.containerView
                else -> null
            }

            orbsHolder.filterOrb -> when (actualDirection) {
                View.FOCUS_RIGHT -> contentPageHolder.containerView
                View.FOCUS_LEFT -> orbsHolder.searchOrb
                View.FOCUS_DOWN -> if (menuExpanded) menuHolder.listView else contentPageHolder.containerView
                else -> null
            }

            else -> null
        }
    }

    private fun onChildGainedFocus(focused: View) {
        // Focus landing in the menu expands it and focus in the content collapses it, while focus
        // on an orb keeps the current state.
        val menuExpanded = when (rootView.findDirectChild(focused)) {
            menuHolder.listView -> true
            contentPageHolder.containerView -> false
            else -> menuExpanded
        }
        onMenuExpanded(menuExpanded)
    }

    private fun onMenuExpanded(newMenuExpanded: Boolean) {
        // This guard keeps the slide animation from restarting when the state has not changed.
        if (newMenuExpanded != menuExpanded) {
            menuExpanded = newMenuExpanded
            if (newMenuExpanded)
                animateSlide(0f, 1f)
            else
                animateSlide(1f, 0f)
        }
    }

    private var lastMenuOffsetAnimator: ValueAnimator? = null
    private fun animateSlide(from: Float, to: Float) {
        // Cancelling the running animator first stops two animators from writing offsets at the
        // same time.
        lastMenuOffsetAnimator?.cancel()
        lastMenuOffsetAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = menuMoveAnimationDuration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val visiblePart = it.animatedValue as Float
                updateMenuVisiblePart(visiblePart)
            }
            start()
        }
    }

    private fun updateMenuVisiblePart(visibleMenuPart: Float) {
        // The fraction is stored so the layout callback in init can reapply the latest value.
        menuPartShown = visibleMenuPart
        menuHolder.updateMenuVisibility(visibleMenuPart)
        contentPageHolder.updateMenuVisibility(visibleMenuPart)
        orbsHolder.updateMenuVisibility(visibleMenuPart)
        onMenuVisiblePartChanged(visibleMenuPart)
    }

    companion object {
        private const val menuMoveAnimationDuration = 300L
    }
}

/** The menu tells the orbs whether it leaves room for the search orb. */
private fun menuAllowsSearchListener(orbsHolder: MainScreenOptionsOrbsHolder): (Boolean) -> Unit =
    { allowsSearch -> orbsHolder.onMenuOrbsPlaceChanged(allowsSearch) }

/** A new content page resets the orbs' place and filter handler. */
private fun contentPageChangedListener(orbsHolder: MainScreenOptionsOrbsHolder): () -> Unit =
    { orbsHolder.onPageChanged() }

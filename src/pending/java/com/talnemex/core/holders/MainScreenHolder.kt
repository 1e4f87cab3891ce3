/*
 * Coordinates a TV main screen made of a side menu, a page container and search/options orbs.
 * Focus movement between these regions is routed by focusSearch, and focus landing in the menu or
 * the page content opens or collapses the menu. Opening and collapsing run through the menuOpened
 * setter, which animates visiblePart. Each change of visiblePart repositions the menu, fades the
 * orbs and notifies onMenuVisiblePartChanged. The menu and page holders both report orb placement
 * back to the orbs holder, and the page holder shares the menu's selection state.
 */
package com.talnemex.core.holders

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.talnemex.androidtv.mainscreen.MainScreenOptionsOrbsHolder
import com.talnemex.androidtv.mainscreen.PageContainer
import com.talnemex.androidtv.mainscreen.PageContainerInfo
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffListAdapter
import com.talnemex.difflist.Identifiable
import com.talnemex.kotlin.extensions.view.findRootChild
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.onViewLaidOut
import res.Bools
import java.io.Serializable

class MainScreenHolder<TPage>(
    rootView: ExtendedConstraintLayout,
    searchOrb: View,
    optionsOrb: View?,
    menuListView: ExtendedRecyclerView,
    menuArrow: ImageView,
    menuAdapter: DiffListAdapter,
    onSearchClick: () -> Unit,
    pageContainerInfo: PageContainerInfo<TPage>,
    private val onMenuVisiblePartChanged: (Float) -> Unit,
) where TPage : Serializable, TPage : Identifiable {

    private val rootView = rootView

    private val optionsOrbs = MainScreenOptionsOrbsHolder(
        searchOrb = searchOrb,
        itemOpenedOrb = optionsOrb,
        onSearchClick = onSearchClick,
    )
    private val menuHolder = MenuHolder(
        menuListView = menuListView,
        menuAdapter = menuAdapter,
        onPlaceOrbsAt = optionsOrbs::onMenuOrbsPlaceChanged,
        menuArrow = menuArrow
    )
    /**
     * Built after menuHolder because it takes the menu's selection state.
     */
    private val pageHolder = PageContainer(
        container = pageContainerInfo,
        selectionState = menuHolder.getSelectionState(),
        onPlaceOrbsAt = optionsOrbs::onPageChanged,
    )

    /**
     * Fraction of the menu that is shown: 1 is fully open and 0 is collapsed. Setting it, even to
     * the same value, pushes it to the menu, the orbs and the callback.
     */
    private var visiblePart = 1f
        set(value) {
            field = value
            menuHolder.setPosition(value)
            optionsOrbs.setAlpha(value)
            onMenuVisiblePartChanged(value)
        }

    private var arrowAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null
    private var visibleAnimator: ValueAnimator? = null
    /**
     * Starts true to match visiblePart = 1. Only a real change starts animations, so assigning the
     * same value again does nothing.
     */
    private var menuOpened = true
        set(value) {
            if (value != field) {
                field = value
                if (value) {
                    animateVisiblePart(0f, 1f)
                    animateRotation(180f, 0f)
                    // While the menu is open the arrow is faded out. It appears, rotated 180
                    // degrees, once the menu collapses.
                    animateAlpha(1f, 0f)
                } else {
                    animateVisiblePart(1f, 0f)
                    animateRotation(0f, 180f)
                    animateAlpha(0f, 1f)
                }
            }
        }

    init {
        visiblePart = 1f
        // The arrow starts hidden because the menu starts open.
        menuHolder.getArrow().alpha = 0f

        rootView.onFocusSearchListener = ::focusSearch

        rootView.onViewLaidOut {
            // The self-assignment reruns the setter, so the menu position and orb alpha are
            // applied again once layout has happened.
            visiblePart = visiblePart
        }

        rootView.onRequestChildFocusListener = { _, child -> child?.let { onChildFocusChanged(it) } }
    }

    fun showPage(page: TPage) {
        pageHolder.showPage(page)
        menuHolder.selectPage(page)
    }

    fun setPages(pages: List<TPage>) = menuHolder.setItems(pages, currentPage = pageHolder.getCurrentPage())

    fun updatePage(page: TPage, checked: Boolean) {
        pageHolder.showPage(page, checked)
        menuHolder.updateItem(page)
        if (!menuOpened) menuHolder.isExpanded()
    }

    fun requestContentFocus() {
        pageHolder.getContentView().requestFocus()
    }

    fun isTablet(): Boolean = rootView.resources.getBoolean(Bools.tablet)

    fun setOrbsVisible(visible: Boolean, onSearchClick: (() -> Unit)?) {
        optionsOrbs.setVisible(visible, onSearchClick)
    }

    private fun focusSearch(view: View, direction: Int): View? {
        // In RTL, left and right are swapped so the rules below read as if the layout were LTR.
        // For example, pressing left in RTL arrives as FOCUS_LEFT, is treated as FOCUS_RIGHT, and
        // moves from the menu to the content.
        val dir = if (rootView.isRtl()) when (direction) {
            View.FOCUS_LEFT -> View.FOCUS_RIGHT
            View.FOCUS_RIGHT -> View.FOCUS_LEFT
            else -> direction
        } else direction
        // Maps the focused view to its direct child of rootView, so any item inside the menu list
        // counts as the menu.
        val current = rootView.findRootChild(view)
        return if (current == menuHolder.getMenuList()) {
            when (dir) {
                View.FOCUS_UP -> optionsOrbs.getSearchOrb()
                View.FOCUS_RIGHT -> pageHolder.getContentView()
                else -> null
            }
        } else if (current == pageHolder.getContentView()) {
            when (dir) {
                View.FOCUS_UP -> optionsOrbs.getSearchOrb()
                View.FOCUS_LEFT -> menuHolder.getMenuList()
                else -> null
            }
        } else if (current == optionsOrbs.getLeftOrb()) {
            when (dir) {
                View.FOCUS_LEFT -> menuHolder.getMenuList()
                View.FOCUS_RIGHT ->
                    if (optionsOrbs.isRightOrbVisible()) optionsOrbs.getRightOrb() else pageHolder.getContentView()

                // Down from an orb goes to the menu while it is open; otherwise it goes straight
                // to the page content.
                View.FOCUS_DOWN -> if (menuOpened) menuHolder.getMenuList() else pageHolder.getContentView()
                else -> null
            }
        } else if (current == optionsOrbs.getRightOrb()) {
            when (dir) {
                View.FOCUS_LEFT -> optionsOrbs.getLeftOrb()
                View.FOCUS_RIGHT -> pageHolder.getContentView()
                View.FOCUS_DOWN -> if (menuOpened) menuHolder.getMenuList() else pageHolder.getContentView()
                else -> null
            }
        } else null
    }

    private fun onChildFocusChanged(view: View) {
        val current = rootView.findRootChild(view)
        // This local value shadows the property. The menu region opens the menu, the content
        // collapses it, and any other child, such as an orb, keeps the current state.
        val menuOpened = if (current == menuHolder.getMenuList()) {
            true
        } else if (current == pageHolder.getContentView()) {
            false
        } else menuOpened
        setMenuOpened(view.context, menuOpened)
    }

    private fun setMenuOpened(context: Context, opened: Boolean) {
        if (opened != menuOpened) {
            menuOpened = opened
        }
    }

    private fun animateVisiblePart(start: Float, end: Float) {
        // Cancelling first stops an unfinished run from writing visiblePart alongside the new one.
        // The new run always begins at start, not at the current value.
        visibleAnimator?.cancel()
        visibleAnimator = ValueAnimator.ofFloat(start, end).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                // Each frame goes through the visiblePart setter, so the menu and orbs move
                // together.
                visiblePart = it.animatedValue as Float
            }
        }
        visibleAnimator?.start()
    }

    private fun animateRotation(start: Float, end: Float) {
        arrowAnimator?.cancel()
        // The arrow rotates over 300 ms with the default interpolator.
        arrowAnimator = ObjectAnimator.ofFloat(menuHolder.getArrow(), View.ROTATION, start, end).setDuration(300)
        arrowAnimator?.start()
    }

    private fun animateAlpha(start: Float, end: Float) {
        alphaAnimator?.cancel()
        // Animates the arrow's alpha over 300 ms. The listener also writes each frame's value onto
        // the arrow.
        alphaAnimator = ObjectAnimator.ofFloat(menuHolder.getArrow(), "alpha", start, end).apply {
            duration = 300
            addUpdateListener {
                menuHolder.getArrow().alpha = it.animatedValue as Float
            }
        }
        alphaAnimator?.start()
    }
}

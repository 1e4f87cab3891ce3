/*
 * Drives the vertical page menu: it lays the list out around a fixed focus line, slides it by a
 * fraction of the width gap, and keeps focus on the current page's item. The list uses reverse
 * layout and is padded so the focused item sits at the top guideline offset. Pages are pushed to
 * the adapter on every call, but the adapter is attached and initial focus chosen only once.
 * Whether the list is scrolled to its top is reported through onMenuAllowsSearchChanged.
 */
package com.talnemex.androidtv.mainscreen

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView

import com.talnemex.androidtv.R
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl
import by.a1.deviceutils.DisplayUtils

class MainScreenMenuHolder<TPage : WithId>(
    val listView: RecyclerView,
    private val adapter: DiffAdapter,
    onMenuAllowsSearchChanged: (Boolean) -> Unit
) {

    private val context = listView.context
    private val resources = context.resources
    private val focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    private val menuLayoutManager =
        LinearLayoutManagerAndroidTv.vertical(context, focusOffset = focusOffset).apply { reverseLayout = true }

    /**
     * This is the difference between the expanded and collapsed widths, the distance the menu and
     * the content slide.
     */
    val maxMenuOffset =
        resources.getDimension(R.dimen.menu_width_expanded) -
                resources.getDimension(R.dimen.menu_width_collapsed)

    private var menuExpanded: Boolean = true

    private var lastShownPages: List<TPage>? = null

    init {
        listView.layoutParams = (listView.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
            MarginLayoutParamsCompat.setMarginEnd(
                this,
                -listView.resources.getDimensionPixelSize(R.dimen.menu_width_collapsed)
            )
        }

        val displayHeight = DisplayUtils.getDisplaySize(context).y
        // Top padding equals the focus offset and bottom padding fills the rest of the display
        // height, leaving room to scroll items near the list's end onto the focus line.
        listView.setSomePaddings(
            top = focusOffset,
            bottom = displayHeight - focusOffset
        )
        listView.layoutManager = menuLayoutManager
        RecylerViewScrolledToTopHandler(
            view = listView,
            onScrolledToTopChanged = onMenuAllowsSearchChanged
        )
    }

    /**
     * Shows new page items. When the adapter is attached for the first time,
     * focuses the menu item of the shown content page, or the first one
     * if there is no shown content page.
     */
    fun showPages(pages: List<TPage>, shownContentPage: TPage?) {
        lastShownPages = pages
        adapter.showItems(pages)
        if (listView.adapter != adapter) {
            listView.adapter = adapter
            val positionToFocus =
                if (shownContentPage != null) pages.indexOfFirst { it.id == shownContentPage.id } else 0
            setFocusedMenuItemPosition(
                positionToFocus
            )
            resetMenuFocus()
        }
    }

    fun updateMenuVisibility(visibleMenuPart: Float) {
        // Any fraction above zero, even during the animation, counts as expanded.
        menuExpanded = visibleMenuPart > 0
        // Example: visibleMenuPart 1 gives translation 0, and 0 gives minus maxMenuOffset,
        // shifting the list by the full width gap, mirrored for RTL.
        listView.setTranslationXAndMirrorForRtl((visibleMenuPart - 1) * maxMenuOffset)
    }

    fun focusOnPage(page: TPage) {
        // Before the first showPages there is no list to match against, so the call is ignored.
        val lastShownPages = lastShownPages ?: return
        val position = lastShownPages.indexOfFirst { it.id == page.id }
        if (position >= 0) {
            setFocusedMenuItemPosition(position)
            resetMenuFocus()
        }
    }

    /**
     * The result is true only when the menu was collapsed and the list took focus, and handleBack
     * relies on this to consume the back press.
     */
    fun expandMenu(): Boolean = !menuExpanded && listView.requestFocus()

    private fun resetMenuFocus() {
        // A collapsed menu does not pull focus, so a page change made from the content side leaves
        // focus there.
        if (menuExpanded)
            listView.requestFocus()
    }

    private fun setFocusedMenuItemPosition(position: Int) {
        menuLayoutManager.resetLastFocus(position)
    }
}

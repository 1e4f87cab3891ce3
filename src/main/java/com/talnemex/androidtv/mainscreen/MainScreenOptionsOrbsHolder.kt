/*
 * Shows and positions a search orb and an optional filter orb, depending on whether the side menu
 * is expanded and whether the menu or the current content page has room for them. Callers report
 * menu room, content room with a filter handler, the visible menu fraction, and page changes. Most
 * of these calls end in updateOrbs, which recomputes the search offset and drives both
 * OffscreenDisappearBehavior helpers. Focus callbacks remember which orb was focused last, so
 * focus coming from outside can return to it.
 */
package com.talnemex.androidtv.mainscreen

import android.view.View
import com.talnemex.androidtv.R
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.mainscreen.helpers.OffscreenDisappearBehavior
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl
import com.talnemex.kotlin.extensions.view.visible

class MainScreenOptionsOrbsHolder(
    val searchOrb: View,
    val filterOrb: View? = null,
    val onSearchClick: () -> Unit
) {

    /**
     * Full horizontal shift of the search orb when the menu is fully collapsed;
     * updateSearchOrbOffset scales it by the hidden part of the menu.
     */
    private val serachOffsetWhenMenuCollapsed = searchOrb.resources.getDimension(R.dimen.search_button_menu_collapsed_horizontal_offset)

    private val searchOrbVisibilityHelper: OffscreenDisappearBehavior =
        OffscreenDisappearBehavior(searchOrb)
    private val filterOrbVisibilityHelper: OffscreenDisappearBehavior? =
        filterOrb?.let { OffscreenDisappearBehavior(it) }

    private var filterClickHandler: (() -> Unit)? = null

    private var menuHasPlaceForOptions = true
    private var contentHasPlaceForOptionsOrbs = false
    private var menuExpanded: Boolean = true
    /**
     * Starts at 1 (menu fully shown); calculateNewMenuStatus compares against it, so it must only
     * be overwritten after that call.
     */
    private var lastVisibleMenuPart: Float = 1f
    /**
     * True when the filter orb was the last orb to gain focus, false after the search orb gains
     * focus or the page changes.
     */
    private var focusOnFilterFromOutside = false

    init {
        searchOrb.setOnClickListener {
            onSearchClick()
        }
        filterOrb?.setOnClickListener {
            filterClickHandler?.invoke()
        }

        CardFocusHelper(
            searchOrb,
            onFocusChanged = { focused -> if (focused) focusOnFilterFromOutside = false }
        )

        if (filterOrb != null) {
            CardFocusHelper(
                filterOrb,
                onFocusChanged = { focused -> if (focused) focusOnFilterFromOutside = true }
            )
        }
    }

    fun onMenuOrbsPlaceChanged(hasPlace: Boolean) {
        menuHasPlaceForOptions = hasPlace
        updateOrbs()
    }

    fun onContentPageOrbsPlaceChanged(hasPlace: Boolean, handleFilterClick: (() -> Unit)?) {
        contentHasPlaceForOptionsOrbs = hasPlace
        filterClickHandler = handleFilterClick
        updateOrbs()
    }

    fun updateMenuVisibility(visibleMenuPart: Float) {
        // Must run before lastVisibleMenuPart is updated on the next line, because the status is
        // derived from the previous value.
        val menuExpandedNew = calculateNewMenuStatus(visibleMenuPart)
        lastVisibleMenuPart = visibleMenuPart

        if (menuExpanded != menuExpandedNew) {
            menuExpanded = menuExpandedNew
            updateOrbs()
        } else {
            updateSearchOrbOffset()
        }
    }

    /**
     * The flag changes only when the fraction leaves an end: 1 -> 0.8 gives collapsed, 0 -> 0.3
     * gives expanded. Middle or unchanged values keep the flag, so 0.8 -> 1 still reads collapsed
     * until the next move.
     */
    private fun calculateNewMenuStatus(visibleMenuPart: Float): Boolean {
        return when {
            lastVisibleMenuPart == visibleMenuPart -> menuExpanded
            lastVisibleMenuPart == 1f -> false
            lastVisibleMenuPart == 0f -> true
            else -> menuExpanded
        }
    }

    fun isFilterAvailable(): Boolean {
        // Appearing counts as available, so callers can use the filter while its show animation
        // still runs.
        return filterOrbVisibilityHelper?.state == OffscreenDisappearBehavior.State.VISIBLE
                || filterOrbVisibilityHelper?.state == OffscreenDisappearBehavior.State.APPEARING
    }

    fun getViewToGainFocusFromOutside(): View {
        // Filter is returned only if it was focused last, is visible and has finished appearing;
        // otherwise focus goes to the search orb.
        if (focusOnFilterFromOutside && filterOrb?.visible == true && filterOrbVisibilityHelper?.state == OffscreenDisappearBehavior.State.VISIBLE) {
            return filterOrb!!
        } else {
            return searchOrb
        }
    }

    /**
     * Clears page-specific state; the new page must call onContentPageOrbsPlaceChanged again
     * before the filter can show.
     */
    fun onPageChanged() {
        contentHasPlaceForOptionsOrbs = false
        filterClickHandler = null
        focusOnFilterFromOutside = false

        updateOrbs()
    }

    private fun updateOrbs() {
        updateSearchOrbOffset()
        // The search orb needs room in whichever area hosts the orbs: the menu while expanded, the
        // content while collapsed.
        searchOrbVisibilityHelper.setVisibility(isCurrentFocusAllowsToSearch(menuExpanded))
        filterOrbVisibilityHelper?.setVisibility(!menuExpanded && contentHasPlaceForOptionsOrbs && filterClickHandler != null)
    }

    private fun updateSearchOrbOffset() {
        // The offset is set only in settled states; APPEARING and other states are left alone.
        when (searchOrbVisibilityHelper.state) {
            OffscreenDisappearBehavior.State.VISIBLE -> {
                searchOrb.setTranslationXAndMirrorForRtl(
                    serachOffsetWhenMenuCollapsed * (1 - lastVisibleMenuPart)
                )
            }
            OffscreenDisappearBehavior.State.HIDDEN -> {
                searchOrb.setTranslationXAndMirrorForRtl(
                    if (menuExpanded) 0f else serachOffsetWhenMenuCollapsed
                )
            }
            else -> {
                //We should not update offset in animation
            }
        }
    }

    private fun isCurrentFocusAllowsToSearch(menuExpanded: Boolean): Boolean {
        return if (menuExpanded) menuHasPlaceForOptions else contentHasPlaceForOptionsOrbs
    }
}

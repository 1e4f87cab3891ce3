/*
 * Keeps a Material bottom navigation bar in step with a list of pages and a Navigation component
 * controller. bind stores the pages, rebuilds the menu and installs a selection listener; each tab
 * tap then either pops back to the index page or navigates to that tab's destination, passing the
 * page id and any pending sub-page in the arguments. attachNavController listens for destination
 * changes to send analytics, re-check the index tab and recompute visibility. The bar is shown
 * only with more than one visible page, a player that is not expanded, and a current page in the
 * menu. It also publishes the bottom inset it occupies, and caches tab icons loaded through Glide.
 */
package com.talnemex.smartphone.screens.main

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talnemex.analytics.ResourceType
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.pages.dtos.findPageById
import com.talnemex.common.utils.indexToDestinationId
import com.talnemex.common.utils.indexToItemId
import com.talnemex.common.utils.itemIdToIndex
import com.talnemex.kotlin.extensions.view.getDimenPx
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.webview.navigateToWebPage
import com.talnemex.smartphone.util.AnalyticUtils
import com.talnemex.utils.Log
import id.AnalyticsTracker
import kotlinx.coroutines.flow.MutableStateFlow
import lettericon.LetterIconDrawable
import res.AnimRes
import res.Dimens
import res.IdRes

/**
 * isBottomBarShownFlow is both read and written here: updateVisibility stores the shown state in
 * it and updateBottomInset reads it back, so outside writes change the inset reported.
 */
class BottomNavViewHolder(
    private val activity: Activity,
    private val bottomNavView: BottomNavigationView,
    private val separatorView: View,
    private val isBottomBarShownFlow: MutableStateFlow<Boolean>
) {
    /**
     * Stays null until attachNavController; every use goes through a safe call, so navigation does
     * nothing and the current page id is null before then.
     */
    private var navController: NavController? = null
    /**
     * Null until setMinimizableState is first called; isNotExpanded treats null as not expanded.
     */
    private var minimizableState: MinimizableState? = null
    /**
     * When false, a Transition state counts as already finished, giving a translation of zero.
     */
    private var isTransitionAnimated = false
    /**
     * Pixel size requested for both width and height of each icon image URL.
     */
    private val iconSize = bottomNavView.getDimenPx(Dimens.ICON_SIZE)
    /**
     * Keyed by menu item id and fill variant, not by page, and never cleared here, so after a
     * rebind a menu item at the same position reuses the drawables cached earlier for that id.
     */
    private val iconCache = mutableMapOf<Companion.IconId, Drawable>()

    /**
     * Height the visible bar covers, minus its bottom padding; 0 while hidden.
     */
    val bottomInsetFlow = MutableStateFlow(0)

    /**
     * Set by selectPage and consumed by the next tab selection; bind and every selection reset it
     * to null.
     */
    private var pendingSubPage: PageItem? = null
    private var pages: List<PageItem> = emptyList()

    companion object {
        // The "pageId" key written here is what readPageId reads back to find the current page and
        // to match destinations.
        private fun buildArguments(pageItem: PageItem?, subPageItem: PageItem?) =
            Bundle().apply {
                putSerializable("pageId", pageItem?.id)
                putSerializable("subPageId", subPageItem?.id)
            }

        // The safe cast yields null for a missing key or a value that is not a String.
        private fun readPageId(arguments: Bundle?) = arguments?.getSerializable("pageId") as? String

        internal data class IconId(val itemId: Int, val filled: Boolean)

        // Turns Glide callbacks into one callback: a drawable on success, null on failure.
        // Clearing is ignored, so the icon already on the menu item is left in place.
        internal class DrawableTarget(private val onReady: (Drawable?) -> Unit) : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                onReady(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onLoadFailed(errorDrawable: Drawable?) {
                onReady(null)
            }
        }
    }

    init {
        // Recomputes the inset on every layout pass, so height or padding changes reach
        // bottomInsetFlow.
        bottomNavView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateBottomInset()
        }
        bottomNavView.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
    }

    private fun updateBottomInset() {
        // For example, a height of 160 px with 40 px bottom padding reports 120; coerceAtLeast
        // keeps the value from going negative.
        bottomInsetFlow.value = if (isBottomBarShownFlow.value) {
            (bottomNavView.height - bottomNavView.paddingBottom).coerceAtLeast(0)
        } else {
            0
        }
    }

    private fun applyMinimizeTranslation(state: MinimizableState) = with(bottomNavView) {
        // Expanded moves the bar down by its full height, out of view. A Transition moves it by
        // height times (1 − progress): with height 100 and progress 0.25 that is 75, and at
        // progress 1 it sits in place.
        translationY = when (state) {
            is MinimizableState.Hidden,
            is MinimizableState.Shown.Collapsed -> 0f

            is MinimizableState.Shown.Expanded -> height.toFloat()
            is MinimizableState.Shown.Transition -> {
                val interpolation =
                    if (isTransitionAnimated) state.animationProgress else 1f
                height * (1 - interpolation)
            }
        }
    }

    /**
     * Gives the selected item its filled icon and every other item its outline icon, loading or
     * reading from the cache. Each menu item id must map to an index inside pages.
     */
    private fun updateIconsForSelection(selectedItemId: Int) {
        val menu = bottomNavView.menu
        for (index in 0 until menu.size()) {
            val menuItem = menu.getItem(index)
            val pages = pages
            loadIconIntoMenuItem(
                item = pages[itemIdToIndex(menuItem.itemId)],
                menuItem = menuItem,
                preload = false,
                filled = menuItem.itemId == selectedItemId
            )
        }
    }

    /**
     * The menu is cleared and one item is added per visible page, with its id taken from the
     * index. Both icon variants are requested for each page. The variant that fits the current
     * state (filled for the current page, outline for the others) is set when it loads; the other
     * is only fetched into the cache.
     */
    private fun populateMenu() {
        val menu = bottomNavView.menu
        menu.clear()
        val currentPageId = getCurrentPageId()
        getVisibleItems().forEachIndexed { index, pageItem ->
            menu.add(Menu.NONE, indexToItemId(index), index, pageItem.info.name)
            loadIconIntoMenuItem(pageItem, bottomNavView.menu.getItem(index), preload = currentPageId == pageItem.id, filled = false)
            loadIconIntoMenuItem(pageItem, bottomNavView.menu.getItem(index), preload = currentPageId != pageItem.id, filled = true)
        }
    }

    /**
     * Null when no controller is attached, the back stack is empty, or the entry carries no page
     * id.
     */
    private fun getCurrentPageId() = navController?.currentBackStackEntry?.arguments?.let { readPageId(it) }

    /**
     * Returns −1 when no visible page is marked as the index page.
     */
    private fun findIndexPagePosition() = getVisibleItems().indexOfFirst { it.info.indexPage }

    /**
     * Only visible pages count, so a current page beyond maxItemCount hides the bar.
     */
    private fun isCurrentPageInMenu() = getVisibleItems().any { it.id == getCurrentPageId() }

    private fun hasMultipleItems() = getVisibleItems().size > 1

    /**
     * runCatching turns an item id that maps outside the visible list into false instead of an
     * exception.
     */
    private fun isIndexPageAt(itemId: Int): Boolean {
        val item = runCatching { getVisibleItems()[itemIdToIndex(itemId)] }.getOrNull()
        return item?.info?.indexPage ?: false
    }

    /**
     * Looks at all pages, not only visible ones. If no page is the index page, both sides can be
     * null, so a destination without a page id also matches.
     */
    private fun isIndexPageDestination(arguments: Bundle?): Boolean = readPageId(arguments) == pages.firstOrNull { it.info.indexPage }?.id

    private fun isNotExpanded() = minimizableState !is MinimizableState.Shown.Expanded

    private fun loadIconIntoMenuItem(
        item: PageItem,
        menuItem: MenuItem,
        preload: Boolean,
        filled: Boolean
    ) {
        val key = IconId(menuItem.itemId, filled)
        val cachedIcon = iconCache[key]
        when {
            // On a cache hit the icon is set right away, whatever preload says, so when both
            // variants are cached the second call (the filled one in populateMenu) decides the
            // icon shown.
            iconCache.containsKey(key) -> menuItem.setIcon(cachedIcon)
            else -> Glide
                .with(bottomNavView.context)
                .asDrawable()
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .load((if (filled) item.info.iconFilled else item.info.icon)?.getImageUrl(iconSize, iconSize))
                .into(
                    DrawableTarget { drawable ->
                        drawable?.let {
                            // Only successful loads are cached; a failed load is retried on the
                            // next request.
                            iconCache[key] = it
                            if (!preload) {
                                menuItem.setIcon(it)
                            }
                        } ?: run {
                            if (!preload) {
                                // This shadows the class-level iconSize with the placeholder
                                // dimension.
                                val iconSize = activity.resources.getDimension(Dimens.PLACEHOLDER_ICON_SIZE).toInt()
                                // Falls back to a letter icon when no predefined image is available
                                val placeholder = (item.info.predefinedImageRes?.let { ContextCompat.getDrawable(activity, it) })
                                    ?: LetterIconDrawable.builder()
                                        .beginConfig()
                                        .radius(3f)
                                        .width(iconSize)
                                        .height(iconSize)
                                        .fontSize(activity.resources.getDimension(Dimens.PLACEHOLDER_TEXT_SIZE))
                                        .bold()
                                        .endConfig()
                                        .buildRoundRect(item.info.name.first().toString(), 0)
                                // The letter icon uses the first character of the page name, so
                                // the name must not be empty when no predefined image exists.
                                menuItem.icon = placeholder
                            }
                        }
                    }
                )
        }
    }

    /**
     * The destination id comes from the tab index. Navigation is skipped when already at that
     * destination, unless a sub-page has to be delivered. The tab-selected event is tracked only
     * when navigation actually happens.
     */
    private fun navigateToPage(
        item: PageItem,
        navOptions: NavOptions,
        selectedMenuItemIndex: Int,
        pendingSubPage: PageItem? = null
    ) {
        val id = indexToDestinationId(selectedMenuItemIndex)
        if (navController?.currentDestination?.id != id || pendingSubPage != null) {
            AnalyticsTracker.trackTabSelected(item.analyticId)
            navController?.navigate(
                id,
                buildArguments(item, pendingSubPage),
                navOptions
            )
        }
    }

    /**
     * With no sub-page, restoreState brings back the tab's saved stack. With a sub-page, a new
     * entry is built so its arguments arrive. popUpTo removes the previous root inclusively and
     * saves its state, so it can be restored later.
     */
    private fun navigateWithOptions(
        item: PageItem,
        menuItem: MenuItem,
        rootPageId: Int?,
        pendingSubPage: PageItem?
    ) {
        val navOptionsBuilder =
            NavOptions.Builder()
                .setEnterAnim(AnimRes.ENTER)
                .setExitAnim(AnimRes.EXIT)
                .setPopEnterAnim(AnimRes.POP_ENTER)
                .setPopExitAnim(AnimRes.POP_EXIT)
                .setRestoreState(pendingSubPage == null)

        rootPageId?.let { id ->
            navOptionsBuilder.setPopUpTo(id, true, true)
        }

        val navOptions = navOptionsBuilder.build()

        // Gives −1 if menuItem is no longer among the menu's children.
        val selectedMenuItemIndex = bottomNavView.menu.children.indexOf(menuItem)
        if (item is PageItem.Web) {
            // Web pages go through navigateToWebPage, and the navigation runs in the callback it
            // is given. Only Navigation pages receive the pending sub-page.
            activity.navigateToWebPage(item) {
                navigateToPage(item, navOptions, selectedMenuItemIndex)
            }
        } else if (item is PageItem.Navigation) {
            navigateToPage(item, navOptions, selectedMenuItemIndex, pendingSubPage)
        } else {
            navigateToPage(item, navOptions, selectedMenuItemIndex)
        }
        this.pendingSubPage = null
    }

    /**
     * While this listener runs, selectedItemId still holds the previously selected tab. If that
     * tab is the index page, there is no root to pop. Choosing the index tab without a sub-page
     * pops back to the index destination beneath it. Any other choice navigates.
     */
    private fun onMenuItemSelected(menuItem: MenuItem, state: MenuState) {
        val isIndexPageDestination = isIndexPageAt(bottomNavView.selectedItemId)
        val rootDestinationId =
            navController?.currentDestination?.id?.takeIf { !isIndexPageDestination }
        val item = state.getPageItem(menuItem)
        updateIconsForSelection(menuItem.itemId)

        // Read and cleared before navigating, so a sub-page is delivered once at most and only to
        // a Navigation page.
        val pendingSubPage = this.pendingSubPage.takeIf { item is PageItem.Navigation }
        this.pendingSubPage = null
        if (isIndexPageAt(menuItem.itemId) && pendingSubPage == null) {
            AnalyticsTracker.trackTabSelected(item.analyticId)
            rootDestinationId?.let {
                navController?.popBackStack(it, true, true)
            }
        } else {
            navigateWithOptions(item, menuItem, rootDestinationId, pendingSubPage)
        }
    }

    /**
     * Setting selectedItemId fires the selection listener and so navigates; the check prevents a
     * repeat selection of the current item.
     */
    private fun selectItemById(id: Int) {
        if (bottomNavView.selectedItemId != id) {
            bottomNavView.selectedItemId = id
        }
    }

    /**
     * index must be valid: a page id not found among the visible items gives −1 and getItem fails.
     */
    private fun selectMenuItemAt(index: Int) {
        val menuItem = bottomNavView.menu.getItem(index)
        bottomNavView.selectedItemId = menuItem.itemId
    }

    fun getVisibleItems(): List<PageItem> = pages.take(bottomNavView.maxItemCount)

    /**
     * The sub-page is stored first, so the selection listener triggered next picks it up.
     */
    fun selectPage(pageId: String, subPageItem: PageItem?) {
        pendingSubPage = subPageItem
        selectMenuItemAt(getVisibleItems().indexOfFirst { it.id == pageId })
    }

    /**
     * Order matters: pages are stored before visibility and menu are computed, and the listener,
     * which captures menuState, is installed before selectedTab is applied, so that selection
     * navigates. Icons are then refreshed for the item actually selected.
     */
    fun bind(menuState: MenuState, selectedTab: Int?) {
        pendingSubPage = null
        pages = menuState.pages
        updateVisibility()
        populateMenu()

        bottomNavView.setOnItemSelectedListener {
            onMenuItemSelected(it, menuState)
            true
        }

        selectedTab?.let {
            selectItemById(it)
            updateIconsForSelection(bottomNavView.selectedItemId)
        }
    }

    /**
     * Translation is applied on every call. Visibility, the shared flow and the inset change only
     * when the shown state flips.
     */
    fun updateVisibility() {
        val isBottomBarShown = hasMultipleItems() && isNotExpanded() && isCurrentPageInMenu()
        minimizableState?.let { applyMinimizeTranslation(it) }
        if (isBottomBarShown != isBottomBarShownFlow.value) {
            bottomNavView.visibility = if (isBottomBarShown) View.VISIBLE else View.GONE
            separatorView.visibility = if (isBottomBarShown) View.VISIBLE else View.GONE
            isBottomBarShownFlow.value = isBottomBarShown
            updateBottomInset()
        }
    }

    fun setMinimizableState(
        minimizableState: MinimizableState,
        isTransitionAnimated: Boolean
    ) {
        this.isTransitionAnimated = isTransitionAnimated
        this.minimizableState = minimizableState
        updateVisibility()
    }

    /**
     * Each destination change sends analytics, re-checks the index tab when that page is reached,
     * reapplies the player state and recomputes visibility.
     */
    fun attachNavController(navController: NavController) {
        this.navController = navController
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            Log.d(
                this,
                "onDestinationChangedListener: new destination is $destination | ${destination.arguments.keys}"
            )
            trackDestination(destination, arguments)
            if (isIndexPageDestination(arguments)) {
                selectIndexPageItem()
            }
            minimizableState?.let { setMinimizableState(it, isTransitionAnimated) }
            updateVisibility()
        }
    }

    /**
     * Uses the page's analytic type and id when the destination's page id is known. Otherwise it
     * falls back to a content id for news and event destinations. The page-opened event needs both
     * values, while showPage is called for every destination.
     */
    private fun trackDestination(destination: NavDestination, arguments: Bundle?) {
        val (analyticType, analyticId) = readPageId(arguments)
            ?.let { pages.findPageById(it) }
            ?.let { it.analyticType to it.analyticId }
            ?: when (destination.id) {
                IdRes.NEWS -> ResourceType.NEWS to arguments?.let {
                    PlayerContentDestinationsWatcher.getContentId(destination.id, it)
                }
                IdRes.EVENT -> ResourceType.EVENT to arguments?.let {
                    PlayerContentDestinationsWatcher.getContentId(destination.id, it)
                }
                else -> null to null
            }
        if (analyticType != null && !analyticId.isNullOrEmpty()) {
            AnalyticUtils.schedulePageOpenedEvent(analyticType, analyticId)
        }
        AnalyticUtils.showPage(destination.id, arguments)
    }

    private fun selectIndexPageItem() {
        with(bottomNavView.menu) {
            // An empty menu, or one without the index page, has no item to check.
            val indexPosition = findIndexPagePosition()
            if (size() != 0 && indexPosition >= 0) {
                // Setting isChecked directly does not fire the selection listener, so the tab is
                // highlighted without navigating again.
                getItem(indexPosition).isChecked = true
            }
        }
    }
}

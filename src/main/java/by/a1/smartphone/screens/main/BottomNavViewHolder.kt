/*
 * Drives a BottomNavigationView from a MenuState. update rebuilds the menu from the pages that
 * fit, loads each item's outline and filled icons through Glide into a per-item cache, and turns
 * item selection into NavController navigation with page arguments. After init hands over the
 * NavController, every destination change reports analytics, re-checks the index page and
 * re-renders. Visibility and vertical offset are recomputed together in renderBottomNavUi from the
 * page count, tablet flag, orientation, player state and destination overrides, and the visible
 * height is published through bottomNavHeight.
 */
package by.a1.smartphone.screens.main

import android.view.MenuItem
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.toIndex
import android.animation.Animator
import android.animation.AnimatorInflater
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.content.pages.dtos.findPageById
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPageOpened
import by.a1.common.utils.indexToDestId
import by.a1.common.utils.toId
import by.a1.smartphone.R
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.radio.RadioStationFragment
import by.a1.smartphone.screens.webview.handleWebPage
import by.a1.smartphone.util.AnalyticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView.LABEL_VISIBILITY_LABELED
import com.talnemex.analytics.ResourceType
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.textdrawable.TextDrawable
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Menu item ids map back to list positions through toIndex, so this lookup relies on the ids
 * created with index.toId() in addPagesToBottomNavMenu.
 */
private fun MenuState.getPage(menuItem: MenuItem): PageItem = pages[menuItem.itemId.toIndex()]

class BottomNavViewHolder(
    private val activity: Activity,
    private val bottomNavView: BottomNavigationView,
    private val separatorView: View,
    private val isBottomBarShownFlow: MutableStateFlow<Boolean>
) {
    /**
     * Full page list from the last update; only its first maxItemCount entries get menu items (see
     * visibleRootPages).
     */
    private var pages: List<PageItem> = listOf()
    private val iconSize =
        bottomNavView.dimen(R.dimen.bottom_nav_view_icon_size)
    private var minimizableState: MinimizableState? = null
    private var isPlayerFullOverlay = false
    private var isPlayerFullEmbedded = false
    /**
     * Fallback used by computeTranslation while the view is still unmeasured (height 0); replaced
     * by each positive measured height.
     */
    private var lastKnownBottomNavHeight =
        bottomNavView.resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_height)
    /**
     * Current fade animator; starting a new fade cancels a running one first.
     */
    private var animator: Animator? = null
    /**
     * Keyed by menu item id and filled state. Only successful loads are stored, so a failed icon
     * is requested from Glide again on the next call.
     */
    private val iconsCashe = mutableMapOf<IconId, Drawable?>()
    /**
     * Sub-page handed to the next navigation to a Navigation page; cleared by update, by each item
     * selection and after each navigateToPage.
     */
    private var subPageToSelect: PageItem? = null
    /**
     * Checked first in applyDestinationOverrides, so on these destinations the bar is hidden in
     * every player state that uses overrides.
     */
    private val alwaysHideDestinations = setOf(
        R.id.destinationChannelDetails
    )
    /**
     * On these destinations the bar is forced visible, but only when showOverride or the default
     * allows it.
     */
    private val alwaysShowDestinations = setOf(
        R.id.destinationProgramDetailsFragment,
        R.id.destinationMovieDetailsPage,
        R.id.destinationSeriesDetailsPage
    )
    private var navController: NavController? = null
    /**
     * Visible bar height in pixels, or 0 while hidden or unmeasured; written only by
     * updateBottomNavHeight.
     */
    val bottomNavHeight = MutableStateFlow(0)
    /**
     * Portrait until setOrientation is called; on phones any other orientation hides the bar.
     */
    private var currentOrientation = Configuration.ORIENTATION_PORTRAIT

    init {
        // Re-renders on every layout pass, so the translation and the published height follow the
        // measured size.
        bottomNavView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            renderBottomNavUi()
        }
        bottomNavView.labelVisibilityMode = LABEL_VISIBILITY_LABELED
    }

    /**
     * Pages are stored before rendering and before the menu rebuild, because both read
     * visibleRootPages.
     */
    fun update(state: MenuState, startDestId: Int?) {
        subPageToSelect = null
        pages = state.pages
        renderBottomNavUi()
        addPagesToBottomNavMenu()
        // The listener captures this state, so each update replaces it to keep getPage indexing
        // into the current page list.
        bottomNavView.setOnItemSelectedListener {
            onNavigationItemSelected(it, state)
            true
        }
        if (startDestId != null) {
            // Setting selectedItemId behaves like a tap and goes through the item-selected
            // listener above, which navigates.
            selectDestinationIfNeeded(startDestId)
            // Re-applies icons so the selected item shows its filled variant.
            updateIcons(bottomNavView.selectedItemId)
        }
    }

    /**
     * Until this runs, navigate does nothing, because navController is null.
     */
    fun init(navController: NavController) {
        this.navController = navController
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            sendDestinationToAnalytics(destination, arguments)
            // Compares the destination's pageId with the first index page across all pages, not
            // only the visible ones.
            if (isPageMain(arguments)) {
                setMainPageChecked()
            }
            renderBottomNavUi()
        }
    }

    fun updateMinimizableState(
        minimizableState: MinimizableState,
        isPlayerFullOverlay: Boolean,
        isPlayerFullEmbedded: Boolean
    ) {
        // All three values are stored before rendering, since computeTranslation and
        // resolveVisibility read them together.
        this.isPlayerFullOverlay = isPlayerFullOverlay
        this.minimizableState = minimizableState
        this.isPlayerFullEmbedded = isPlayerFullEmbedded
        renderBottomNavUi()
    }

    fun selectItemByPageId(pageId: String, subPage: PageItem? = null) {
        // Kept until the selection below reaches onNavigationItemSelected, which consumes it.
        subPageToSelect = subPage
        val index = visibleRootPages.indexOfFirst { it.id == pageId }
        selectItemByPageIndex(index)
    }

    private fun selectItemByPageIndex(index: Int) {
        // A menu position equals the visibleRootPages position, because items are added in that
        // order.
        val item = bottomNavView.menu.getItem(index)
        bottomNavView.selectedItemId = item.itemId
    }

    private fun addPagesToBottomNavMenu() {
        bottomNavView.menu.clear()
        // Empty when there is no back stack entry or it carries no pageId, so then no page counts
        // as current.
        val currentPageId = getCurrentPageId()
        visibleRootPages.forEachIndexed { index, pageItem ->
            bottomNavView.menu.add(Menu.NONE, index.toId(), index, pageItem.info.name)
            // Both icon variants are requested up front; only the one for the current state is applied
            loadIconInMenuItem(
                pageItem,
                bottomNavView.menu.getItem(index),
                isActive = false,
                preload = currentPageId == pageItem.id
            )
            // With the inverted preload flag, the current page shows its filled icon and only
            // caches the outline; every other page does the reverse. For pages a, b and c with b
            // current, b appears filled and a and c appear as outlines.
            loadIconInMenuItem(
                pageItem,
                bottomNavView.menu.getItem(index),
                isActive = true,
                preload = currentPageId != pageItem.id
            )
        }
    }

    private fun isPageMain(menuId: Int): Boolean {
        // runCatching turns an id outside the visible pages into false instead of an exception.
        return runCatching { visibleRootPages[menuId.toIndex()] }.getOrNull()?.info?.indexPage == true
    }

    /**
     * Sets the filled icon for the selected id and outlines for all other items. Because preload
     * is false, cached drawables are applied at once and uncached ones when Glide delivers them.
     */
    private fun updateIcons(selectedItemId: Int) {
        bottomNavView.menu.let { menu ->
            repeat(menu.size()) { index ->
                val item = menu.getItem(index)
                loadIconInMenuItem(
                    pageItem = pages[item.itemId.toIndex()],
                    menuItem = item,
                    isActive = item.itemId == selectedItemId,
                    preload = false
                )
            }
        }
    }

    private fun onNavigationItemSelected(menuItem: MenuItem, menuState: MenuState) {
        val page = menuState.getPage(menuItem)
        // Icons are updated before navigating, so the highlight follows the tap even when
        // navigation is skipped.
        updateIcons(menuItem.itemId)
        // A pending sub-page is forwarded only to Navigation pages; for other page types it is
        // dropped.
        val subPage = subPageToSelect?.takeIf { page is PageItem.Navigation }
        subPageToSelect = null
        navigateToPage(
            page = page,
            menuItem = menuItem,
            idToRemove = bottomNavView.selectedItemId,
            subPage = subPage,
            restoreState = bottomNavView.selectedItemId != menuItem.itemId
        )
    }

    fun navigateToMain(state: MenuState) {
        // As in MenuState.mainPageIndex, the first page stands in when no visible page is the index page.
        val mainIndex = getMainPageIndex().coerceAtLeast(0)
        // Index 0 is fetched when no visible page is marked as the index page.
        val mainItem = bottomNavView.menu.getItem(mainIndex)
        // This navigates without changing selectedItemId, so setMainPageChecked marks the item
        // afterwards.
        onNavigationItemSelected(mainItem, state)
        setMainPageChecked()
    }

    private fun navigateToPage(
        page: PageItem,
        menuItem: MenuItem,
        idToRemove: Int? = null,
        subPage: PageItem? = null,
        restoreState: Boolean = true
    ) {
        // A radio screen in front is minimized into the mini player before the page changes.
        maybeShowRadioMiniPlayer()
        val navOptions = NavOptions.Builder().apply {
            setEnterAnim(R.anim.nav_default_enter_anim)
            setExitAnim(R.anim.nav_default_exit_anim)
            setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            setRestoreState(restoreState)
            setLaunchSingleTop(true)
            // The previous item's entry is popped inclusively, and its state is saved whenever
            // restoreState is requested.
            if (idToRemove != null) setPopUpTo(idToRemove, true, restoreState)
        }.build()
        // The item's position in the menu, not its id, is turned into a destination id inside
        // navigate.
        val menuItemIndex = bottomNavView.menu.children.indexOf(menuItem)
        if (page is PageItem.Web) {
            // Navigation happens only if handleWebPage invokes this callback.
            handleWebPage(activity, page) {
                navigate(page, navOptions, menuItemIndex)
            }
        } else if (page is PageItem.Navigation) {
            navigate(page, navOptions, menuItemIndex, subPage)
        } else {
            navigate(page, navOptions, menuItemIndex)
        }
        // Cleared again here, so no sub-page lingers after a navigation has been started or handed
        // to handleWebPage.
        subPageToSelect = null
    }

    private fun selectDestinationIfNeeded(destId: Int) {
        if (bottomNavView.selectedItemId != destId) {
            bottomNavView.selectedItemId = destId
        }
    }

    private fun navigate(
        page: PageItem,
        navOptions: NavOptions,
        menuItemIndex: Int,
        subPage: PageItem? = null
    ) {
        val destId = menuItemIndex.indexToDestId()
        // Staying on the current destination skips both analytics and navigation, unless a
        // sub-page must be delivered.
        if (navController?.currentDestination?.id != destId || subPage != null) {
            Analytics.sendEvent(eventPageOpened(page.analyticType, page.analyticId))
            navController?.navigate(
                destId,
                buildPageArgs(page, subPage),
                navOptions
            )
        }
    }

    private fun loadIconInMenuItem(
        pageItem: PageItem,
        menuItem: MenuItem,
        isActive: Boolean,
        preload: Boolean
    ) {
        // The filled flag separates the two icon variants of one menu item.
        val key = IconId(menuItem.itemId, isActive)
        if (iconsCashe.containsKey(key)) {
            if (!preload) {
                menuItem.icon = iconsCashe[key]
            }
        } else {
            // Glide's memory and disk caches are disabled, so iconsCashe is the only cache for
            // these icons.
            Glide.with(bottomNavView.context)
                .asDrawable()
                .apply(
                    RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .load(
                    if (isActive) {
                        // A missing icon gives a null model, which Glide reports through
                        // onLoadFailed, leading to the fallback below.
                        pageItem.info.iconFilled?.getImageUrl(iconSize, iconSize)
                    } else {
                        pageItem.info.icon?.getImageUrl(iconSize, iconSize)
                    }
                )
                .into(DrawableTarget { drawable ->
                    if (drawable != null) {
                        // The drawable is cached even on a preload, so a later non-preload call
                        // can apply it without loading.
                        iconsCashe[key] = drawable
                        if (!preload) {
                            menuItem.icon = drawable
                        }
                    } else if (!preload) {
                        // Fall back to the predefined resource or a round icon with the page's first letter
                        val defaultSize =
                            activity.resources.getDimension(R.dimen.design_bottom_navigation_icon_size)
                                .toInt()
                        val icon = pageItem.info.predefinedImageRes?.let {
                            ContextCompat.getDrawable(
                                activity,
                                it
                            )
                        } ?: TextDrawable.builder().beginConfig()
                            .withBorder(3f)
                            .width(defaultSize)
                            .height(defaultSize)
                            .fontSize(
                                activity.resources.getDimension(R.dimen.text_small)
                            )
                            .bold()
                            .endConfig()
                            .buildRound(
                                pageItem.info.name.firstOrNull().toString(),
                                Color.TRANSPARENT
                            )
                        // The fallback is not cached, so each later non-preload request for this
                        // key goes back to Glide.
                        menuItem.icon = icon
                    }
                })
        }
    }

    private fun changeBottomNavAlpha(visible: Boolean) {
        if (animator?.isStarted == true) {
            animator?.cancel()
        }
        // Fading in resets alpha to 0 and shows both views before starting; fading out hides them
        // only when the exit animation ends.
        animator = if (visible) {
            val resource = R.animator.nav_default_enter_anim
            bottomNavView.alpha = 0f
            bottomNavView.visibility = View.VISIBLE
            separatorView.visibility = View.VISIBLE
            AnimatorInflater.loadAnimator(bottomNavView.context, resource)
        } else {
            val resource = R.animator.nav_default_exit_anim
            AnimatorInflater.loadAnimator(bottomNavView.context, resource).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        bottomNavView.visibility = View.GONE
                        separatorView.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
        animator?.setTarget(bottomNavView)
        animator?.start()
    }

    /**
     * Pages beyond the view's item limit never get menu items, and every index lookup here works
     * within this prefix.
     */
    val visibleRootPages: List<PageItem>
        get() = pages.take(bottomNavView.maxItemCount)

    /**
     * Returns -1 when no visible page is marked as the index page.
     */
    private fun getMainPageIndex() = visibleRootPages.indexOfFirst { it.info.indexPage }

    private fun setMainPageChecked() {
        val menu = bottomNavView.menu
        // Guards the case where the menu has not been built yet.
        if (menu.size() == 0) return
        val mainIndex = getMainPageIndex()
        if (mainIndex < 0) return
        menu.getItem(mainIndex).isChecked = true
    }

    private fun maybeShowRadioMiniPlayer() {
        // Works only when hosted by MainActivity. It minimizes the radio station screen when that
        // screen is the main nav host's primary fragment.
        val activity = activity as? MainActivity ?: return
        val mainNavFragment = activity.supportFragmentManager
            .findFragmentById(R.id.mainNavContainer) as? NavHostFragment ?: return
        (mainNavFragment
            .childFragmentManager
            .primaryNavigationFragment as? RadioStationFragment)?.minimizeToMiniPlayer()
    }

    private fun updateBottomNavHeight() {
        val realHeight = bottomNavView.height
        if (realHeight > 0) {
            lastKnownBottomNavHeight = realHeight
        }
        // Bottom padding is excluded. For example, a height of 180 with a padding of 48 publishes
        // 132, and a hidden bar publishes 0.
        val visibleHeight = (realHeight - bottomNavView.paddingBottom).coerceAtLeast(0)
        bottomNavHeight.value = if (bottomNavView.isVisible && visibleHeight > 0) {
            visibleHeight
        } else {
            0
        }
    }

    fun setOrientation(orientation: Int) {
        // This does not re-render; call updateBottomNavVisibility afterwards for the change to
        // take effect.
        currentOrientation = orientation
    }

    fun updateBottomNavVisibility() {
        renderBottomNavUi()
    }

    private fun getCurrentPageId(): String =
        navController?.currentBackStackEntry?.arguments?.getPageId() ?: ""

    /**
     * A bar with a single page is never shown.
     */
    private fun isEnoughPagesToShow(): Boolean = visibleRootPages.size > 1

    private fun isPageMain(args: Bundle?): Boolean {
        val pageId = args?.getPageId()
        // When the arguments carry no page id and no page is marked as the index page, both sides
        // are null and this returns true.
        return pageId == pages.firstOrNull { it.info.indexPage }?.id
    }

    private fun sendDestinationToAnalytics(
        destination: NavDestination, arguments: Bundle?
    ) {
        // Page analytics are used first. Otherwise only program-details and news destinations
        // yield a type, and their content id is read from the destination arguments.
        val page = arguments?.getPageId()?.let { pages.findPageById(it) }
        val analytics = page?.let { it.analyticType to it.analyticId } ?: run {
            val analyticType: ResourceType? = when (destination.id) {
                R.id.destinationProgramDetailsFragment -> ResourceType.EVENT
                R.id.destinationNewsPageFragment -> ResourceType.NEWS
                else -> null
            }
            if (analyticType != null) {
                val resourceId = arguments?.let {
                    PlayerContentDestinationsWatcher.getContentIdFromDestinationArgs(
                        destination.id,
                        it
                    )
                }
                analyticType to resourceId
            } else {
                null to null
            }
        }
        // A page-opened event is scheduled only when both a type and a non-empty id exist;
        // showPage is always called.
        if (analytics.first != null && analytics.second?.isNotEmpty() == true) {
            AnalyticUtils.schedulePageOpenedEvent(analytics.first!!, analytics.second!!)
        }
        AnalyticUtils.showPage(destination.id, arguments)
    }

    private fun renderBottomNavUi() {
        val uiState = BottomNavUiState(
            visible = resolveVisibility(),
            translationY = computeTranslation()
        )
        bottomNavView.translationY = uiState.translationY
        separatorView.translationY = uiState.translationY
        bottomNavView.isVisible = uiState.visible
        separatorView.isVisible = uiState.visible
        // This runs last, so the published height reflects the visibility just applied.
        updateBottomNavHeight()
    }

    private fun computeTranslation(): Float {
        // Falls back to the last known height so the offset is correct before the first measure.
        val navHeight = bottomNavView.height.takeIf { it > 0 } ?: lastKnownBottomNavHeight
        val navHeightFloat = navHeight.toFloat()
        val state = minimizableState
        return when (state) {
            null, is MinimizableState.Hidden, is MinimizableState.Shown.Collapsed -> 0f

            is MinimizableState.Shown.Expanded -> {
                if (isPlayerFullEmbedded) {
                    0f
                } else {
                    navHeightFloat
                }
            }

            is MinimizableState.Shown.Transition -> {
                if (isPlayerFullOverlay) {
                    // The bar slides in as the player transitions. For example, with a height of
                    // 168 and progress 0.25, the offset is 168 × 0.75 = 126 px.
                    navHeightFloat * (1 - state.animationProgress)
                } else {
                    0f
                }
            }
        }
    }

    private fun resolveVisibility(): Boolean {
        // Checks run in order: page count, then phone orientation, then player state; an earlier
        // false wins.
        if (!isEnoughPagesToShow()) return false
        val isTablet = activity.resources.getBoolean(R.bool.is_tablet)
        if (!isTablet &&
            currentOrientation != Configuration.ORIENTATION_PORTRAIT
        ) {
            return false
        }
        // With no player state yet, the flow value decides visibility on its own.
        val state = minimizableState ?: return isBottomBarShownFlow.value
        val destinationId = navController?.currentDestination?.id
        return when (state) {
            is MinimizableState.Hidden -> isBottomBarShownFlow.value

            is MinimizableState.Shown.Collapsed -> applyDestinationOverrides(
                destinationId,
                isBottomBarShownFlow.value
            )

            is MinimizableState.Shown.Expanded -> applyDestinationOverrides(
                destinationId,
                !isPlayerFullOverlay,
                showOverride = !isPlayerFullOverlay
            )

            is MinimizableState.Shown.Transition -> {
                // A transition toward Collapsed follows the Collapsed rule; every other target
                // follows the Expanded rule.
                when (state.target) {
                    is MinimizableState.Shown.Collapsed -> applyDestinationOverrides(
                        destinationId,
                        isBottomBarShownFlow.value
                    )

                    is MinimizableState.Shown.Expanded -> applyDestinationOverrides(
                        destinationId,
                        !isPlayerFullOverlay,
                        showOverride = !isPlayerFullOverlay
                    )

                    else -> applyDestinationOverrides(
                        destinationId,
                        !isPlayerFullOverlay,
                        showOverride = !isPlayerFullOverlay
                    )
                }
            }
        }
    }

    private fun applyDestinationOverrides(
        destinationId: Int?,
        defaultValue: Boolean,
        showOverride: Boolean = true
    ): Boolean {
        // Hide wins over show. For an expanded full-overlay player, default and showOverride are
        // both false, so the bar stays hidden even on details pages.
        if (destinationId == null) return defaultValue
        if (destinationId in alwaysHideDestinations) return false
        if (destinationId in alwaysShowDestinations && (showOverride || defaultValue)) return true
        return defaultValue
    }

    private data class BottomNavUiState(val visible: Boolean, val translationY: Float)

    companion object {
        /**
         * These keys are the ones getPageId reads back from destination arguments.
         */
        private fun buildPageArgs(pageItem: PageItem?, subPageItem: PageItem?) = bundleOf(
            "pageId" to pageItem?.id,
            "subPageId" to subPageItem?.id
        )

        /**
         * A non-string value under the key yields null rather than failing.
         */
        private fun Bundle.getPageId(): String? = getSerializable("pageId")
            ?.let { it as? String }

        /**
         * Adapts a Glide target to a single callback: a ready drawable is passed on, a failure
         * passes null, and clearing is ignored.
         */
        class DrawableTarget(private val onReady: (Drawable?) -> Unit) :
            CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                onReady(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit
            override fun onLoadFailed(errorDrawable: Drawable?) = onReady(null)
        }

        data class IconId(val itemId: Int, val filled: Boolean)
    }
}

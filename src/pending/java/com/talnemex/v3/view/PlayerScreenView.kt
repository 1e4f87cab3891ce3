/*
 * Keeps the activity's minimizable player container, details panel, toolbar and overlay holders in
 * step with the player screen presenter, and adapts them to screen orientation. renderState stores
 * the latest state and moves the container between hidden, minimized and maximized. The
 * container's own state listener reports changes the user makes back to the presenter. Holder
 * callbacks reach the presenter through a safe call, so they do nothing while no presenter is
 * attached. updateConfiguration runs again after every visibility or size change, because
 * fullscreen needs landscape orientation plus a visible, maximized container.
 */
package com.talnemex.v3.view

import android.content.Intent
import android.content.res.Configuration
import androidx.databinding.Observable
import androidx.fragment.app.FragmentManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.FrameLayout

import com.talnemex.activity.PageContainerActivity
import by.a1.common.features.analytics.AnalyticsManager
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.DownloadQuality
import com.talnemex.utils.ModelUtils
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.utils.StatusBarUtil
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.smartphone.features.player.holders.PlayerAccessibilityOverlayHolder
import com.talnemex.v3.holders.PlayerContentDetailsHolder
import com.talnemex.v3.holders.PlayerToolbarFavoritesHolder
import com.talnemex.v3.holders.PlayerToolbarShareHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import by.a1.common.content.events.EventType
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.MinimizableLayout
import com.talnemex.widgets.PlayerToolbarHolder
import com.talnemex.widgets.StatusBarStub

/**
 * Must be built after the activity's content view is set, because the view fields below are looked
 * up with findViewById during construction.
 */
class PlayerScreenView(
        private val activity: PageContainerActivity,
        override val router: Router,
        supportFragmentManager: FragmentManager
) : MvpView<PlayerScreen.Presenter>(), PlayerScreen.View {

    private val playerContainer: MinimizableLayout = activity.findViewById(R.id.playerContainer)
    private val detailsContainer: FrameLayout = activity.findViewById(R.id.detailsContainer)
    private val statusBarStub: StatusBarStub = activity.findViewById(R.id.playerStatusBarStub)
    /**
     * Public and also handed to contentDetailsHolder, so alerts and bottom sheets from the details
     * panel and from this view share one holder.
     */
    val dialogsHolder: ScreenDialogsHolder = ScreenDialogsHolder(activity, activity)

    override val playerView: PlayerView = PlayerView(activity, playerContainer, router)
    override val pinInputView: PinCodeValidatorView = PinCodeValidatorView(supportFragmentManager)
    override val searchWidgetView: SearchWidgetView = SearchWidgetView(
            activity.findViewById(R.id.searchLayout),
            activity.findViewById(R.id.searchView),
            activity.findViewById(R.id.searchResult),
            router
    )

    /**
     * Related-content selections go straight to the router to open a new player, without passing
     * through the presenter.
     */
    override val relatedContentView: RelatedContentView = RelatedContentView(
            playerRoot = playerContainer.findViewById(R.id.playerRoot),
            playerController = playerView.controller,
            openChannel = { router.showPlayer(it.identity) },
            openEvent = { router.showEventPlayerOrDetails(it.info) },
            openEpisode = { router.showPlayer(it.identity) }
    )

    /**
     * Covers playerRoot and forwards each overlay action to the matching presenter call; its
     * maximized, fullscreen, idle and content flags are pushed from the listener,
     * updateConfiguration and renderState.
     */
    private val accessibilityOverlay: PlayerAccessibilityOverlayHolder = PlayerAccessibilityOverlayHolder(
            playerRoot = playerContainer.findViewById(R.id.playerRoot),
            router = router,
            onAdultsAccepted = { presenter?.onAdultCheckAccepted() },
            onAdultsCancelled = { presenter?.onAdultCheckDeclined() },
            onEulaAccepted = { presenter?.onEulaAccepted() },
            onUnlockSeriesSeason = { presenter?.playWithPinCheckIfNeeded() },
            onSwitchReminder = { presenter?.toggleReminder(it) },
            onGoToProductsByAvatarState = { presenter?.goToContentProducts() },
            onOpenRentOptionsByAvatarState = { presenter?.goToContentRents() },
            onOpenPurchaseOptionsByAvatarState = { presenter?.goToContentPurchases() },
            onOpenSeasonsOptionsByAvatarState = { presenter?.goToSeasonsPurchaseOptions() }
    )

    /**
     * Trailer, episode and event navigation goes through the router directly, while favorites,
     * reminders, purchase options and download actions go to the presenter.
     */
    private val contentDetailsHolder: PlayerContentDetailsHolder = PlayerContentDetailsHolder(
            detailsContainer = detailsContainer,
            router = router,
            onAddFavorite = { presenter?.addToFavorites() },
            onRemoveFavorite = { presenter?.removeFromFavorites() },
            onShowEpisode = { router.showPlayer(it.identity) },
            onShowEvent = { router.showEventPlayerOrDetails(it.info) },
            onSwitchReminder = { presenter?.toggleReminder(it) },
            onOpenTrailerByAvatarState = { router.showTrailerPlayer(it) },
            onOpenProductsByAvatarState = { presenter?.goToContentProducts() },
            onOpenRentOptionsByAvatarState = { presenter?.goToContentRents() },
            onOpenPurchaseOptionsByAvatarState = { presenter?.goToContentPurchases() },
            onOpenSeasonsOptionsByAvatarState = { presenter?.goToSeasonsPurchaseOptions() },
            onDownloadMovie = { presenter?.downloadMovie(it) },
            onSuspendMovieDownload = { presenter?.pauseMovieDownload(it) },
            onContinueMovieDownload = { presenter?.resumeMovieDownload(it) },
            onRemoveMovieDownload = { presenter?.deleteMovieDownload(it) },
            onRetryMovieDownload = { presenter?.renewMovieDownload(it) },
            onDownloadSeries = { presenter?.onDownloadSeriesClick(it) },
            dialogsHolder = dialogsHolder
    )

    /**
     * Toolbar favorites call the same presenter methods as the details holder, so both controls
     * act on the same favorite.
     */
    private val toolbarFavoritesHolder: PlayerToolbarFavoritesHolder = PlayerToolbarFavoritesHolder(
            playerView.controller.toolbarHolder,
            { presenter?.addToFavorites() },
            { presenter?.removeFromFavorites() }
    )

    private val shareHolder: PlayerToolbarShareHolder = PlayerToolbarShareHolder(
            playerView.controller.toolbarHolder,
            router
    )

    /**
     * The click listener is attached once, at construction; renderState only toggles visibility.
     */
    private val addToHomeScreen: PlayerToolbarHolder.ToolbarItem = playerView.controller.toolbarHolder.addToHomeScreen
            .apply { addOnClickListener { presenter?.addShortcutToHomeScreen() } }

    private val preview: BaseImageView = playerContainer.findViewById(R.id.preview)
    private val toolbar: Toolbar = playerContainer.findViewById(R.id.playerToolbar)

    /**
     * Resolved once from the activity theme and restored by updateConfiguration whenever the
     * player is not fullscreen.
     */
    private var defaultBackgroundRes = TypedValue()
            .also { activity.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }
            .resourceId
    /**
     * Starts equal to the default, so the first non-fullscreen configuration skips setting the
     * window background.
     */
    private var lastBackgroundRes = defaultBackgroundRes
    /**
     * Null until the first renderState; a navigation click before then matches no branch and does
     * nothing.
     */
    private var lastState: PlayerScreen.State? = null

    init {
        toolbar.setNavigationOnClickListener {
            when (lastState?.navigationButtonMode) {
                PlayerScreen.NavigationButtonMode.MINIMIZE -> presenter?.minimize()
                PlayerScreen.NavigationButtonMode.TO_PARENT -> presenter?.switchToParent()
                PlayerScreen.NavigationButtonMode.CLOSE -> presenter?.close()
            }
        }

        // Fires for container changes, including ones the user makes by dragging.
        playerContainer.setOnStateChangedListener(object : MinimizableLayout.OnStateChangedListener {
            override fun onStateChanged(state: Int) {
                // Recomputed before the branch so the content page reflects the new container
                // state straight away.
                this@PlayerScreenView.activity.setContentPageVisible(!isPlayerContainerFullyVisible())
                // A closed container is reset to a hidden, maximized one before the presenter is
                // told, so the next show starts maximized.
                if (playerContainer.isClosed) {
                    hidePlayerContainerInternal()
                    presenter?.onPlayerDismissed()
                    AnalyticsManager.closePlayerInMinimizableLayout()
                } else {
                    when {
                        playerContainer.isMaximized -> presenter?.onMaximized()
                        playerContainer.isMinimized -> presenter?.onMinimized()
                    }
                    // Set again after the presenter hooks run. Configuration is refreshed because
                    // fullscreen depends on whether the container is maximized.
                    this@PlayerScreenView.activity.setContentPageVisible(!isPlayerContainerFullyVisible())
                    updateConfiguration(activity.resources.configuration)
                }
                accessibilityOverlay.setMaximized(playerContainer.isMaximized)
            }
        })
        // While advertising is not idle, the container's resize animations are turned off; they
        // are re-enabled when the controller reports idle again.
        playerView.controller.advertisementController.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val advertisementController = playerView.controller.advertisementController
                playerContainer.setForceDisableResizeAnimations(!advertisementController.isIdle)
            }
        })

        // Applies the starting orientation before any state has been rendered.
        updateConfiguration(activity.resources.configuration)
    }

    /**
     * Hiding first and then maximizing makes isPlayerContainerFullyVisible false, so the content
     * page is shown again.
     */
    private fun hidePlayerContainerInternal() {
        playerContainer.visible = false
        playerContainer.maximize()
        activity.setContentPageVisible(!isPlayerContainerFullyVisible())
    }

    /**
     * A minimized or hidden container counts as not fully visible. Fullscreen, the locked drawer
     * and the hidden content page all depend on this check.
     */
    private fun isPlayerContainerFullyVisible(): Boolean = playerContainer.visible && playerContainer.isMaximized

    /**
     * Caches the last resource so the window background is set only when it actually changes.
     */
    private fun setWindowBackground(backgroundRes: Int) {
        if (lastBackgroundRes != backgroundRes) {
            lastBackgroundRes = backgroundRes
            activity.window.setBackgroundDrawableResource(backgroundRes)
        }
    }

    /**
     * The player gets the result first. Because of the short-circuit, the search widget sees it
     * only if the player did not handle it.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            playerView.handleActivityResult(requestCode)
                    || searchWidgetView.handleActivityResult(requestCode, resultCode, data)

    /**
     * The container follows the drawer unless the player is fullscreen in landscape. For example,
     * portrait always slides, and landscape slides only while the container is minimized or
     * hidden.
     */
    fun handleDrawerSlide(slideOffset: Float, left: Int, width: Int) {
        if (activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ||
                !isPlayerContainerFullyVisible()
        ) {
            playerContainer.slideHorizontally(slideOffset, left, width)
        }
    }

    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean = playerView.handleKeyDown(keyCode, event)

    /**
     * Saves the state first so the navigation click handler acts on the mode that is being drawn.
     */
    override fun renderState(state: PlayerScreen.State) {
        lastState = state
        // HIDDEN also refreshes configuration, because hiding ends any fullscreen mode.
        if (state.screenStatus == PlayerScreen.ScreenStatus.HIDDEN) {
            hidePlayerContainerInternal()
            updateConfiguration(activity.resources.configuration)
        } else {
            when (state.screenStatus) {
                // MINIMIZED only minimizes a maximized container. Every other visible status
                // maximizes a container that is minimized or closed.
                PlayerScreen.ScreenStatus.MINIMIZED -> if (playerContainer.isMaximized) playerContainer.minimize()
                else -> if (playerContainer.isMinimized || playerContainer.isClosed) playerContainer.maximize()
            }
            when {
                // Showing the container can turn on fullscreen in landscape, so configuration is
                // refreshed only on this change.
                !playerContainer.visible -> {
                    playerContainer.visible = true
                    updateConfiguration(activity.resources.configuration)
                }
            }
            activity.setContentPageVisible(!isPlayerContainerFullyVisible())
        }

        contentDetailsHolder.renderContent(state)
        accessibilityOverlay.setPlayerIsIdle(state.isPlayerIdle)
        accessibilityOverlay.setAvailabilityState(state.watchAvailability)
        accessibilityOverlay.setContent(state.content)
        addToHomeScreen.setVisible(state.canAddToHomeScreen)
        shareHolder.setContent(state.content)
        toolbarFavoritesHolder.renderContent(state.content)

        // Any status other than NORMAL, including hidden and minimized, releases the player's
        // forced lock.
        if (state.screenStatus != PlayerScreen.ScreenStatus.NORMAL) {
            playerView.disableForceLock()
        }

        // The toolbar title and subtitle and the preview image are chosen by content type, with
        // the playable content info as a fallback for other types.
        when (state.content) {
            is PlayerScreen.Content.Channel -> {
                preview.setImageEntity(state.content.item.info.preview)
                // Looks for today's day entry and the event of type CURRENT within it. If one
                // exists, it supplies the title and subtitle; otherwise the channel name is the
                // title and the subtitle is cleared.
                val event = state.content.item.eventsByDay.firstOrNull { it.day.today }
                        ?.events?.firstOrNull { it.type == EventType.CURRENT }
                if (event != null) {
                    toolbar.title = event.name
                    toolbar.subtitle = event.channelName
                } else {
                    toolbar.title = state.content.item.info.name
                    toolbar.subtitle = null
                }
            }
            is PlayerScreen.Content.Event -> {
                preview.setImageEntity(state.content.item.info.preview)
                toolbar.title = state.content.item.info.name
                toolbar.subtitle = state.content.item.info.channelName
            }
            is PlayerScreen.Content.Match -> {
                // Uses the match banner, or the event preview when there is no banner.
                val preview = state.content.item.info.banner
                        ?: state.content.item.event?.preview
                this.preview.setImageEntity(preview)
                toolbar.title = state.content.item.info.title
                toolbar.subtitle = null
            }
            is PlayerScreen.Content.News -> {
                val header = state.content.item.header
                preview.setImageEntity(header)
                toolbar.title = null
            }
            else -> {
                // With no playable content info, the preview and both toolbar texts are cleared.
                val content = state.playableContentInfo?.content
                if (content != null) {
                    preview.setImageEntity(content.preview)
                    toolbar.title = content.title
                    toolbar.subtitle = content.subtitle
                } else {
                    preview.setImageEntity(null)
                    toolbar.title = null
                    toolbar.subtitle = null
                }
            }
        }

        // An exhaustive when over every navigation mode, so a new mode will not compile until it
        // gets an icon.
        val navigationIcon = when (state.navigationButtonMode) {
            PlayerScreen.NavigationButtonMode.MINIMIZE -> R.drawable.ic_down_arrow
            PlayerScreen.NavigationButtonMode.TO_PARENT -> R.drawable.ic_toolbar_back
            PlayerScreen.NavigationButtonMode.CLOSE -> R.drawable.ic_cross
        }
        toolbar.setNavigationIcon(navigationIcon)
    }

    override fun showDownloadError(message: String) {
        // Shows the alert through the shared holder with only an OK button, which closes it
        // without a further action.
        dialogsHolder.showAlertOnce(alert = { context ->
            AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
        })
    }

    override fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit) {
        // Builds one action per DownloadQuality value, in enum order. Choosing one hides the sheet
        // before the callback runs.
        val state = ActionsBottomBarState(
                actions = DownloadQuality.values().map { quality ->
                    ActionsBottomBarState.Action(
                            null,
                            title = resources.getString(quality.titleRes),
                            action = {
                                dialogsHolder.hideBottomSheet()
                                onQualitySelected(quality)
                            }
                    )
                }
        )
        // The trailing lambda only hides the sheet, so closing the sheet without a choice never
        // calls onQualitySelected.
        dialogsHolder.showOrUpdateBottomSheet(
                state,
                R.layout.item_bottom_bar_actions,
                ActionsBottomBarState::class,
                null
        ) { dialogsHolder.hideBottomSheet() }
    }

    /**
     * Any landscape hides the details panel, but fullscreen also needs a visible, maximized
     * container. For example, landscape with a minimized player hides the details panel but keeps
     * the status bar stub, touch input and the drawer enabled.
     */
    fun updateConfiguration(newConfig: Configuration) {
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isFullscreenAvailable = isLandscape && isPlayerContainerFullyVisible()
        StatusBarUtil.setStatusBarTranslucent(activity, !isFullscreenAvailable)
        ModelUtils.forceHideDependentView(statusBarStub, isFullscreenAvailable)
        ModelUtils.forceHideDependentView(detailsContainer, isLandscape)
        // Requests a layout once after the next global layout change, so the details panel
        // re-measures after its visibility changes.
        detailsContainer.runOnceWhenGlobalLayoutChanged { detailsContainer.requestLayout() }
        playerView.updateConfiguration(
                isMaximized = playerContainer.isMaximized,
                isFullscreen = isFullscreenAvailable
        )
        // Touch input on the container is off in fullscreen and on otherwise.
        playerContainer.setTouchEnabled(!isFullscreenAvailable)
        ModelUtils.setFullscreenAndAspect(playerContainer, isFullscreenAvailable)
        if (isFullscreenAvailable) activity.lockDrawer() else activity.unlockDrawer()

        // Fullscreen uses the player background colour, and any other mode uses the theme default
        // resolved at construction.
        if (isFullscreenAvailable) {
            setWindowBackground(R.color.player_background)
        } else {
            setWindowBackground(defaultBackgroundRes)
        }
        accessibilityOverlay.setFullscreen(isFullscreenAvailable)
    }
}

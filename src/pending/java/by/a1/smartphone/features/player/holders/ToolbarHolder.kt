/*
 * Builds the player toolbar's menu items (scale switch, cast button, screen sharing, options) once
 * at construction and then restyles them on each overlay state. update stores the state and
 * titles, picks the scale and navigation icons, restarts a screen sharing collector and swaps the
 * options item's behaviour. updateFullscreen stores the fullscreen flag that both the title logic
 * and the next update's scale icon visibility read. Clicks are forwarded as ControlsEvent values
 * through onToolbarEvent.
 */
package by.a1.smartphone.features.player.holders

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.Surface
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.content.PlayableContent
import by.a1.common.features.player.PlayerUiEvent.ControlsEvent
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.features.mediaroute.CastContextFactory
import by.a1.smartphone.features.player.items.Option
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.features.player.state.NavigationButtonMode
import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ToolbarHolder(
    private val activity: AppCompatActivity,
    private val toolbar: Toolbar,
    private val isChromecastEnabled: Boolean,
    private val onToolbarEvent: (ControlsEvent) -> Unit,
    private val isAudioPlayer: Boolean,
    private val inflater: LayoutInflater,
) {
    private var isFullscreen = false
    /**
     * Latest overlay state; the navigation button sends no event until update has set it.
     */
    private var state: PlayerOverlayScreenState? = null

    private var aspectImage: ImageView? = null
    private var title: String? = null
    private var subtitle: String? = null

    private val aspectIcon = toolbar.menu.add(R.string.zoom).apply {
        actionView = inflater.inflate(R.layout.view_toolbar_action_image, null).also {
            aspectImage = it.findViewById(R.id.actionImage)
            aspectImage?.setOnClickListener {
                onToolbarEvent(ControlsEvent.SwitchScaleClick)
            }
        }
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Hidden until update sees an TalneMex playback in fullscreen with a known next scale type.
        isVisible = false
    }

    /**
     * The item id is also passed to setUpMediaRouteButton so it can find this item in the menu.
     */
    private val chromecastIcon = toolbar.menu.add(0, R.menu.cast_main_menu, 0, R.string.media_route_menu_title).apply {
        MenuItemCompat.setActionProvider(this, MediaRouteActionProvider(toolbar.context))
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        isVisible = isChromecastEnabled
    }.also {
        CastContextFactory.setUpMediaRouteButton(menu = toolbar.menu, menuItemId = R.menu.cast_main_menu)
    }

    internal val screenSharingIcon = toolbar.menu.add(R.string.screen_sharing_title).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        actionView = inflater.inflate(R.layout.view_toolbar_action_image, null)
            .also { view ->
                view.findViewById<ImageView>(R.id.actionImage).also {
                    it.setImageResource(R.drawable.ic_screen_sharing)
                    it.setOnClickListener {
                        onToolbarEvent(ControlsEvent.ScreenSharingClick)
                    }
                }
            }
        isVisible = false
    }

    /**
     * Holds the current screen sharing collector so each update can cancel the previous one.
     */
    private var screenSharingJob: Job? = null

    /**
     * Options last applied to the options item; a repeated, equal list skips the rebuild.
     */
    private var lastOptions: List<Option.WithIcon>? = null
    /**
     * Defaults to the "more" icon and MoreOptionsClick until a grid options state says otherwise.
     */
    private val optionsIcon = toolbar.menu.add(R.string.settings).apply {
        setIcon(R.drawable.ic_more)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            onToolbarEvent(ControlsEvent.MoreOptionsClick)
            true
        }
        isVisible = true
    }

    init {
        toolbar.setNavigationOnClickListener {
            // The mode is read at click time, so the event follows the latest update.
            state?.let { state ->
                onToolbarEvent(
                    when (state.navigationButtonMode) {
                        NavigationButtonMode.MINIMIZE -> ControlsEvent.MinimizeClick
                        NavigationButtonMode.CLOSE -> ControlsEvent.CloseClick
                    },
                )
            }
        }
    }

    fun updateFullscreen(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        // Only titles are refreshed here; the scale item's visibility waits for the next update.
        showTitlesIfNeed()
    }

    fun update(overlayState: PlayerOverlayScreenState, title: String?, subtitle: String?, type: PlayableContent.Type?) {
        this.state = overlayState
        val playbackState = overlayState.controllerState as? PlayerControllerState.Playback
        this.title = title
        this.subtitle = subtitle
        showTitlesIfNeed()

        val aspectIconRes = overlayState.scaleState?.let {
            when (it.nextScaleType) {
                PlayerScaleType.CENTER_INSIDE -> R.drawable.ic_scale_original
                PlayerScaleType.CENTER_CROP -> R.drawable.ic_scale_center_crop
                PlayerScaleType.FIT_XY -> R.drawable.ic_scale_fit_xy
            }
        }

        val navigationIconRes = when (overlayState.navigationButtonMode) {
            NavigationButtonMode.CLOSE -> R.drawable.ic_action_close
            NavigationButtonMode.MINIMIZE -> R.drawable.ic_down_arrow
        }
        toolbar.setNavigationIcon(navigationIconRes)

        // Without cancelling, every update would leave another collector running and writing to
        // the same item.
        screenSharingJob?.cancel()
        // Each update launches on a new main-thread scope, and the lambda captures this update's
        // content type.
        screenSharingJob = CoroutineScope(Dispatchers.Main).launch {
            combine(
                WebSocketClient.connectedStatus,
                WebSocketClient.screenSharingIsEnable(),
                ::Pair,
            ).collectLatest { (isConnected, isScreenSharingEnabled) ->
                val rotation = activity.windowManager.defaultDisplay.rotation
                // Read inside the collector, so rotation is checked only when a connection or
                // sharing value is emitted.
                val isPortraitMode = rotation in listOf(Surface.ROTATION_90, Surface.ROTATION_270)
                // Channels also need a rotation of 90 or 270 degrees; other types only need
                // sharing enabled.
                screenSharingIcon.isVisible = if (type == PlayableContent.Type.CHANNEL) {
                    isScreenSharingEnabled && isPortraitMode
                } else {
                    isScreenSharingEnabled
                }
                // Tints the icon with action_v3 while connected and white_v3 otherwise.
                screenSharingIcon.actionView?.findViewById<ImageView>(R.id.actionImage)?.setColorFilter(
                    ContextCompat.getColor(
                        toolbar.context,
                        if (isConnected) {
                            R.color.action_v3
                        } else {
                            R.color.white_v3
                        },
                    ),
                    PorterDuff.Mode.SRC_IN,
                )
            }
        }

        // Needs a TalneMex playback, a known next scale type and the fullscreen flag from the last
        // updateFullscreen call.
        aspectIcon.isVisible = playbackState?.playerType == PlayerControllerState.PlayerType.TalneMex && aspectIconRes != null
            && isFullscreen
        // With a null resource the image keeps its previous icon.
        if (aspectIconRes != null) {
            aspectImage?.setImageResource(aspectIconRes)
        }

        // Only a grid options state changes the options item; any other state, or null options,
        // leaves it as it was.
        when (val optionsState = (overlayState.controlsState as? ControlsUiModeState.Shown.WithOptions)?.optionsState) {
            is PlayerOptionsListState.GridState -> {
                optionsState.options?.let { options ->
                    if (options != lastOptions) {
                        lastOptions = options
                        when (options.count()) {
                            0 -> {
                                optionsIcon.isVisible = false
                            }

                            1 -> {
                                // One option gets a direct shortcut: its icon, if present,
                                // replaces the current one and a click calls the option itself.
                                options.single().let { option ->
                                    option.icon?.let { optionsIcon.setIcon(it) }
                                    optionsIcon.setOnMenuItemClickListener {
                                        option.onClick()
                                        true
                                    }
                                    optionsIcon.isVisible = true
                                }
                            }

                            else -> {
                                // Restores the default icon and click, which a previous
                                // single-option list may have replaced.
                                optionsIcon.setIcon(R.drawable.ic_more)
                                optionsIcon.setOnMenuItemClickListener {
                                    onToolbarEvent(ControlsEvent.MoreOptionsClick)
                                    true
                                }
                                optionsIcon.isVisible = true
                            }
                        }
                    }
                }
            }

            else -> Unit
        }
    }

    private fun showTitlesIfNeed() {
        // The title shows in fullscreen or in the audio player, the subtitle only in fullscreen;
        // otherwise both are cleared to null.
        toolbar.title = title.takeIf { isFullscreen || isAudioPlayer }
        toolbar.subtitle = subtitle.takeIf { isFullscreen }
    }
}

/*
 * Keeps the system bar icon appearance in step with the player overlay and the theme, and
 * publishes the system bar inset heights. Each insets dispatch updates the two height flows and
 * sets the navigation bar color. While the activity is at least STARTED, a coroutine combines
 * overlay state with the force-light flag into a pair of lightness flags. It applies them through
 * the activity's insets controller only when the pair changes.
 */
package by.a1.smartphone.screens.main

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.a1.commonUtils.theme.getValueFromAttr
import by.a1.smartphone.R
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.view.color
import com.talnemex.kotlin.extensions.view.doOnApplyWindowInsets
import com.talnemex.kotlin.extensions.view.setSomePaddings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class SystemUiHandler(
    activity: MainActivity,
    rootView: View,
    overlayPlayerStateFlow: Flow<PlayerOverlayState>,
) {
    /**
     * When true, the status bar lightness becomes false, so the status bar icons are drawn light
     * whatever the theme says.
     */
    val forceLightControlsOnStatusBar: MutableStateFlow<Boolean> = stateFlow(false)

    /**
     * Top system bar inset in pixels; it stays 0 until the first insets dispatch.
     */
    val statusBarHeightPx: MutableStateFlow<Int> = stateFlow(0)

    /**
     * Bottom system bar inset in pixels; it is refreshed on each insets dispatch.
     */
    val navigationBarHeightPx: MutableStateFlow<Int> = stateFlow(0)

    init {
        rootView.doOnApplyWindowInsets { _, windowInsets, _ ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Only the top padding is cleared; the top inset is published through
            // statusBarHeightPx instead of being applied as padding.
            rootView.setSomePaddings(top = 0)

            statusBarHeightPx.value = insets.top
            navigationBarHeightPx.value = insets.bottom
            onBottomBarVisibilityOrInsetsChanged(activity)
            // The insets are returned unmodified.
            windowInsets
        }

        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Collection stops below STARTED and restarts afterwards, so the current combined
            // state is applied again on return.
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                overlayPlayerStateFlow
                    .combine(forceLightControlsOnStatusBar) { overlayState, forceLightControls ->
                        val isExpandedPlayer = overlayState.minimizableState is MinimizableState.Shown.Expanded
                        // For example, an expanded player yields false even under a light theme.
                        val defaultStatusBarLightness = !isExpandedPlayer
                                && !forceLightControls
                                && isLightStatusBarAppearance(activity)

                        val minimizableState = overlayState.minimizableState
                        val minimizableShownState = minimizableState as? MinimizableState.Shown
                        val animationFraction = minimizableShownState?.animationProgress
                        // For example, a full overlay with progress 0.2 on API 28 gives false,
                        // while progress 0.5 falls through to the theme value.
                        val defaultNavigationBarLightness = if (
                            overlayState.isFullOverlay &&
                            animationFraction != null && animationFraction < 0.3f &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                        ) {
                            // Full overlay with animation progress below 0.3: dark navBar icons
                            false
                        } else {
                            // Below API 27 this is always false.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&    // Only for Android 27+
                                    isLightNavigationBarAppearance(activity)
                        }

                        // Pairing both flags lets distinctUntilChanged skip emissions where
                        // neither flag changed.
                        defaultStatusBarLightness to defaultNavigationBarLightness
                    }
                    .distinctUntilChanged()
                    .collectLatest { (statusBarLightness, navigationBarLightness) ->
                        activity.insetsController.setAppearanceLightStatusBars(statusBarLightness)
                        activity.insetsController.setAppearanceLightNavigationBars(navigationBarLightness)
                    }
            }
        }
    }

    private fun isLightStatusBarAppearance(activity: MainActivity): Boolean {
        // The theme lookup falls back to true unless the UI mode is night, and to false in night
        // mode.
        val isNightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        return activity.theme.getValueFromAttr(android.R.attr.windowLightStatusBar) { it.getBoolean(0, isNightMode) }
    }

    private fun isLightNavigationBarAppearance(activity: MainActivity): Boolean {
        val isNightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        return activity.theme.getValueFromAttr(android.R.attr.windowLightNavigationBar) { it.getBoolean(0, isNightMode) }
    }

    private fun onBottomBarVisibilityOrInsetsChanged(activity: MainActivity) {
        // Below API 27 the bar gets an opaque dark color; from 27 on it is transparent.
        activity.window.navigationBarColor = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            activity.color(R.color.dark_surface)
        } else {
            Color.TRANSPARENT
        }
    }
}

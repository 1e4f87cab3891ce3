/*
 * Tracks the system bar sizes and keeps the status and navigation bar icon styles in step with the
 * overlay player and the systemBarsHidden flag. The root view's insets listener publishes the top
 * and bottom bar heights into state flows and reapplies the navigation bar color on each inset
 * pass. A coroutine tied to the activity lifecycle combines the overlay player state with
 * systemBarsHidden and turns them into a pair of light-icon flags. It passes that pair to the
 * activity's insetsController only when the pair changes.
 */
package com.talnemex.smartphone.screens.main

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.view.getColorCompat
import com.talnemex.kotlin.extensions.view.setInsetsListener
import com.talnemex.kotlin.extensions.view.setPaddingValues
import com.talnemex.libcommonutils.theme.getStyledValue
import com.talnemex.smartphone.screens.player.MinimizableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import sg.PlayerOverlayState
import yf.AppColors

class SystemUiHandler(
    activity: MainActivity,
    rootView: View,
    overlayPlayerStateFlow: Flow<PlayerOverlayState>,
    isBottomBarShownFlow: StateFlow<Boolean>,
) {
    val bottomBarShown = isBottomBarShownFlow

    /**
     * Public and mutable, starting at false; while it is true, the status bar flag is always
     * false.
     */
    val systemBarsHidden: MutableStateFlow<Boolean> = FlowFactory.stateFlow(false)

    /**
     * Bar heights from the last insets pass, as reported by the insets listener; both stay 0 until
     * the first pass.
     */
    val topInset = FlowFactory.stateFlow(0)
    val bottomInset = FlowFactory.stateFlow(0)

    init {
        rootView.setInsetsListener { _, insets, _ ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Top padding is forced to 0, and the status bar height is exposed through topInset
            // instead.
            rootView.setPaddingValues(top = 0)
            topInset.value = systemBars.top
            bottomInset.value = systemBars.bottom

            applyNavigationBarColor(activity)
            insets
        }

        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The whole collection runs only on API 23 and above; below that, this class never
            // changes the icon styles.
            if (Build.VERSION.SDK_INT >= 23) {
                // Collection is cancelled when the activity drops below STARTED and restarts when
                // it returns, so the theme attributes are read again on each restart.
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    combine(
                        overlayPlayerStateFlow,
                        systemBarsHidden,
                    ) { overlayState, systemBarsHidden ->
                        val isExpandedPlayerShown =
                            overlayState.minimizableState is MinimizableState.Shown.Expanded

                        // False whenever the expanded player is shown or the system bars are
                        // hidden; otherwise it follows the theme.
                        val showLightStatusBarIcons =
                            !isExpandedPlayerShown
                                    && Build.VERSION.SDK_INT >= 23
                                    && !systemBarsHidden
                                    && activity.isLightStatusBarAppearance

                        // Light navigation bar icons unless a visible overlay player is less than 30% animated
                        val showLightNavigationBarIcons =
                            (!overlayState.isVisible || (overlayState.minimizableState as? MinimizableState.Shown)?.let { it.animationProgress < 0.3f } != true)
                                    && Build.VERSION.SDK_INT >= 27
                                    && activity.isLightNavigationBarAppearance

                        // Example: a visible, shown overlay with animationProgress 0.2 gives a
                        // false navigation flag. At 0.5, or with the overlay hidden, the flag
                        // follows the theme on API 27 and above.
                        Pair(showLightStatusBarIcons, showLightNavigationBarIcons)
                    }
                        .distinctUntilChanged()
                        .collectLatest { (showLightStatusBarIcons, showLightNavigationBarIcons) ->
                            val insetsController = activity.insetsController

                            // Thanks to distinctUntilChanged upstream, these calls run only when
                            // at least one of the two flags changes.
                            insetsController.setLightStatusBars(showLightStatusBarIcons)
                            insetsController.setLightNavigationBars(showLightNavigationBarIcons)
                        }
                }
            }
        }
    }

    private val MainActivity.isLightNavigationBarAppearance: Boolean
        get() {
            // Any night-mode value other than UI_MODE_NIGHT_YES counts as a light theme for the
            // fallback.
            val isLightTheme = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

            // A windowLightNavigationBar value set in the theme wins; if it is absent, getBoolean
            // returns the night-mode fallback.
            return theme.getStyledValue(android.R.attr.windowLightNavigationBar) {
                it.getBoolean(0, isLightTheme)
            }
        }


    private val MainActivity.isLightStatusBarAppearance: Boolean
        get() {
            val isLightTheme = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES

            return theme.getStyledValue(android.R.attr.windowLightStatusBar) {
                it.getBoolean(0, isLightTheme)
            }
        }

    /**
     * Below API 27 the bar gets the app's navigationBar color; from API 27 on it is transparent
     * and the icon flag sets its look.
     */
    private fun applyNavigationBarColor(activity: MainActivity) {
        @Suppress("DEPRECATION")
        activity.window.navigationBarColor =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                val navigationBarColor = activity.getColorCompat(AppColors.navigationBar)
                navigationBarColor
            } else {
                Color.TRANSPARENT
            }
    }
}

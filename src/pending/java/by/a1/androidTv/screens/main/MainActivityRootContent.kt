/*
 * Composes the main activity's root UI as an AppRootNoRecompose wrapper, configured with the font
 * scale and density, that holds the navigation content.
 */
package by.a1.androidTv.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import by.a1.androidTv.main.MenuUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.splash.SplashScreenState

/**
 * Only forwards its arguments. Every parameter except fontScale and density passes through
 * unchanged to MainActivityNavContent, in the same order.
 */
@Composable
fun MainActivityRootContent(
    fontScale: Float,
    density: Float,
    activity: MainActivity,
    navController: NavHostController,
    router: Router,
    menuUiController: MenuUiController,
    sharedState: State<SharedScreenState>,
    menuItems: List<MenuPage>,
    splashState: State<SplashScreenState>,
    tokenValid: State<Boolean>,
    loginOverlayState: State<LoginOverlayState>,
    forceReloadKey: MutableState<Int>,
    toastsState: State<List<AppToast>>
) {
    AppRootNoRecompose(
        fontScale,
        density
    ) {
        // The State holders are passed on as they are rather than read here, so this function
        // itself never reads their values.
        MainActivityNavContent(
            activity,
            navController,
            router,
            menuUiController,
            sharedState,
            menuItems,
            splashState,
            tokenValid,
            loginOverlayState,
            forceReloadKey,
            toastsState
        )
    }
}

/*
 * Models what the splash screen shows: an app-update dialog, one of several loading steps grouped
 * under PreLoad, or plain splash and no-splash modes.
 */
package by.a1.androidTv.newscreens.splash

import by.a1.androidTv.newscreens.dialogs.FullScreenDialogWithStateData

sealed class SplashScreenState {
    /**
     * The star projection lets this state carry dialog data of any type argument.
     */
    data class UpdateApp(val data: FullScreenDialogWithStateData<*>) : SplashScreenState()

    //Load all before main page is configured
    sealed class PreLoad : SplashScreenState() {
        data object CheckSslCertification : PreLoad()
        data object CheckNetworkState : PreLoad()
        /**
         * Unlike the other loading steps, this one carries two numbers, count and total.
         */
        data class LoadingConfigs(val count: Int, val total: Int) : PreLoad()
        data object ConfigureMainPage : PreLoad()
        data object RootPages : PreLoad()
        data object ListChannels : PreLoad()
        data object LoadingOther : PreLoad()
    }

    //With splash view
    data object OnlySplash : SplashScreenState()

    //Without splash view
    data object WithoutSplash : SplashScreenState()
}

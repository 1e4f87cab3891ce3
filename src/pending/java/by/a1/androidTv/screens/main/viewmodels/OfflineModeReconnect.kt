/*
 * Acts only on reconnection: it checks for an SSL error while the splash still shows, and
 * otherwise reloads the pages.
 */
package by.a1.androidTv.screens.main.viewmodels

internal class OfflineModeReconnect(private val viewModel: MainAndroidTvViewModel) {
    suspend fun handle(connected: Boolean) {
        if (connected) {
            if (viewModel.mainMenuState.value.isVisibleSplash) {
                viewModel.checkForSSLError()
            } else {
                viewModel.reloadPagesJob()
            }
        }
    }
}

/*
 * Suspends until the main view model yields a stable rectangle for the given coordinates, then
 * passes it to the player UI controller.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import by.a1.androidTv.main.PlayerUiController
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel

suspend fun updatePlayerRect(
    mainAndroidTvViewModel: MainAndroidTvViewModel,
    coordinates: LayoutCoordinates,
    playerUiController: PlayerUiController,
) {
    val rect: Rect = mainAndroidTvViewModel.awaitStableRectFrom(coordinates)
    playerUiController.setRect(rect)
}

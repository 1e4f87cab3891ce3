/*
 * Turns each favorite add or remove event into a global notification. collectNotification collects
 * FavoritesManager's status flow: true shows a success message and false shows a warning. Both go
 * through GlobalNotificationManager with default settings, so they auto-hide after 4000 ms.
 */
package by.a1.androidTv.newscreens.helper.manager.favoritesnotificztion

import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.favorites.FavoritesManager
import toothpick.InjectConstructor

@InjectConstructor
class FavoritesNotificationManager(
    private val favoritesManager: FavoritesManager,
    private val notificationManager: GlobalNotificationManager
) {

    /**
     * Strings come from the application's resources, not from a screen's context.
     */
    private val resources = TvApplication.instance.resources

    /**
     * Suspends for as long as the flow runs and the calling coroutine stays active. Each new value
     * replaces whatever notification is showing.
     */
    suspend fun collectNotification() {
        favoritesManager.flowStatusChangeFavorite.collect {
            if (it) {
                notificationManager.displayNotification(
                    GlobalNotificationUi(
                        type = NotificationType.SUCCESS,
                        message = resources.getString(R.string.added_to_favorites)
                    )
                )
            } else {
                notificationManager.displayNotification(
                    GlobalNotificationUi(
                        type = NotificationType.WARNING,
                        message = resources.getString(R.string.removed_from_favorites)
                    )
                )
            }
        }
    }


}

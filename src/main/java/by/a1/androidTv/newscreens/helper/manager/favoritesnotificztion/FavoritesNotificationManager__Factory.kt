/*
 * Toothpick factory for FavoritesNotificationManager. createInstance resolves FavoritesManager and
 * GlobalNotificationManager from the given scope and passes them to the constructor. Since every
 * annotation flag is false, each call builds a new manager. Whether the two dependencies are
 * shared depends on how the scope binds them.
 */
package by.a1.androidTv.newscreens.helper.manager.favoritesnotificztion

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.common.content.favorites.FavoritesManager
import toothpick.Factory
import toothpick.Scope

@StabilityInferred(parameters = 0)
class FavoritesNotificationManager__Factory : Factory<FavoritesNotificationManager> {
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasProvidesReleasableAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false

  override fun hasSingletonAnnotation(): Boolean = false

  override
  fun createInstance(scope: Scope): FavoritesNotificationManager {
    // getTargetScope returns the scope passed in, so both lookups happen there.
    val targetScope = getTargetScope(scope)
    return FavoritesNotificationManager(
        favoritesManager = targetScope.getInstance(FavoritesManager::class.java),
        notificationManager = targetScope.getInstance(GlobalNotificationManager::class.java),
    )
  }
}

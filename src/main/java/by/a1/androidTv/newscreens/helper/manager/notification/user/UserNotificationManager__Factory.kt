/*
 * Toothpick factory for UserNotificationManager. getTargetScope returns the given scope unchanged,
 * so createInstance resolves every dependency from the scope it is handed. All of its annotation
 * queries return false.
 */
package by.a1.androidTv.newscreens.helper.manager.notification.user

import by.a1.androidTv.newscreens.helper.manager.notification.dialog.UserNotificationDialogManager
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.users.profiles.AccountStorage

import toothpick.Factory
import toothpick.Scope

class UserNotificationManager__Factory : Factory<UserNotificationManager> {
  override fun hasScopeAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun createInstance(scope: Scope): UserNotificationManager {
    val targetScope = getTargetScope(scope)
    val repository = targetScope.getInstance(NotificationRepository::class.java)
    val storage = targetScope.getInstance(AccountStorage::class.java)
    val manager = targetScope.getInstance(UserNotificationDialogManager::class.java)
    // The arguments follow the constructor's parameter order: repository, then account storage,
    // then the dialog manager.
    return UserNotificationManager(repository, storage, manager)
  }

  override fun hasSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasProvidesReleasableAnnotation(): Boolean = false
}

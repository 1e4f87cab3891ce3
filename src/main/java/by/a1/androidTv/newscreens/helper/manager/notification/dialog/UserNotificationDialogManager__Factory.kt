/*
 * Toothpick factory that builds UserNotificationDialogManager with its no-argument constructor in
 * the scope it is given. It reports no scope, singleton or releasable annotation.
 */
package by.a1.androidTv.newscreens.helper.manager.notification.dialog

import toothpick.Factory
import toothpick.Scope

class UserNotificationDialogManager__Factory : Factory<UserNotificationDialogManager> {
  override fun hasScopeAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun createInstance(scope: Scope): UserNotificationDialogManager =
      UserNotificationDialogManager()

  override fun hasSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasProvidesReleasableAnnotation(): Boolean = false
}

/*
 * Toothpick factory that creates a new GlobalNotificationManager on each call, with no
 * dependencies. All annotation flags are false, so any sharing of one instance comes from the
 * scope's binding.
 */
package by.a1.androidTv.newscreens.helper.manager.notification

import androidx.compose.runtime.internal.StabilityInferred
import toothpick.Factory
import toothpick.Scope

@StabilityInferred(parameters = 0)
class GlobalNotificationManager__Factory : Factory<GlobalNotificationManager> {
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasProvidesReleasableAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false

  override fun hasSingletonAnnotation(): Boolean = false

  override fun createInstance(scope: Scope): GlobalNotificationManager = GlobalNotificationManager()
}

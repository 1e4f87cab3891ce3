/*
 * Toothpick factory that builds SubscriptionPageReloadManager with a plain constructor call, since
 * it takes no dependencies, and answers false to every scope, singleton and releasable annotation
 * query.
 */
package by.a1.androidTv.newscreens.helper.manager.subscription

import toothpick.Factory
import toothpick.Scope

class SubscriptionPageReloadManager__Factory : Factory<by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager> {
  override fun createInstance(scope: Scope): by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager {
    // Each call returns a new instance, with nothing kept in this factory.
    return by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager()
  }

  /**
   * Returns the given scope unchanged, so the instance belongs to whichever scope asks for it.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }
}

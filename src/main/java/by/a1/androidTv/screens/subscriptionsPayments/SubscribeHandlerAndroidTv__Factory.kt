/*
 * Toothpick factory that builds a new SubscribeHandlerAndroidTv on each call. It takes
 * UserUseCase, ConfigUseCase and Resources from the scope it is given. All five annotation checks
 * return false, so the instance is neither scoped, singleton nor releasable.
 */
package by.a1.androidTv.screens.subscriptionsPayments

import android.content.res.Resources
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import toothpick.Factory
import toothpick.Scope

class SubscribeHandlerAndroidTv__Factory : Factory<SubscribeHandlerAndroidTv> {
  override fun createInstance(scope: Scope): SubscribeHandlerAndroidTv {
    // The target scope is the calling scope itself, so the three dependencies must be resolvable
    // from it.
    val targetScope = getTargetScope(scope)
    val userUseCase = targetScope.getInstance(UserUseCase::class.java)
    val configUseCase = targetScope.getInstance(ConfigUseCase::class.java)
    val resources = targetScope.getInstance(Resources::class.java)
    return SubscribeHandlerAndroidTv(userUseCase, configUseCase, resources)
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  /**
   * These flags report what the class declares. Changing one without adding the matching
   * annotation would misdescribe the class.
   */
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

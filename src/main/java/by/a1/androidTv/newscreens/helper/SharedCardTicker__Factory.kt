/*
 * Toothpick factory that builds SharedCardTicker by resolving its two constructor dependencies
 * from the scope it is given. Every annotation flag reports false, which matches the class, since
 * it carries only @InjectConstructor and no scope, singleton or releasable annotation.
 */
package by.a1.androidTv.newscreens.helper

import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import toothpick.Factory
import toothpick.Scope

class SharedCardTicker__Factory : Factory<SharedCardTicker> {
  public override fun getTargetScope(scope: Scope): Scope {
    // Returns the requesting scope unchanged, so dependencies are resolved from wherever the
    // instance is requested.
    return scope
  }

  public override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  public override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  public override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  public override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  public override fun hasScopeAnnotation(): Boolean {
    return false
  }

  /**
   * Each call constructs a fresh SharedCardTicker; nothing is cached here.
   */
  public override fun createInstance(scope: Scope): SharedCardTicker {
    val targetScope = getTargetScope(scope)
    return SharedCardTicker(
        targetScope.getInstance(AppCoroutineScopes::class.java),
        targetScope.getInstance(AppDispatchers::class.java))
  }
}

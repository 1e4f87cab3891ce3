/*
 * Toothpick factory that builds a new GlobalRemoteDigitDigitInputManager, which has no
 * dependencies, and uses the given scope unchanged as its target. Every annotation flag is false,
 * so the factory itself neither caches the instance nor ties it to a scope.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

import androidx.compose.runtime.internal.StabilityInferred
import toothpick.Factory
import toothpick.Scope

@StabilityInferred(parameters = 0)
class GlobalRemoteDigitDigitInputManager__Factory : Factory<GlobalRemoteDigitDigitInputManager> {
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasProvidesReleasableAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false

  override fun hasSingletonAnnotation(): Boolean = false

  override fun createInstance(scope: Scope): GlobalRemoteDigitDigitInputManager =
      GlobalRemoteDigitDigitInputManager()
}

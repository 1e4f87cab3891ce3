/*
 * Builds a NewPlayerViewModel for Toothpick. It uses the incoming scope unchanged as the target
 * scope and reports no scope, singleton or releasable annotations.
 */
package by.a1.androidTv.newscreens.player

import toothpick.Factory
import toothpick.Scope

// Toothpick-фабрика для NewPlayerViewModel.
class NewPlayerViewModel__Factory : Factory<NewPlayerViewModel> {

  override fun createInstance(scope: Scope): NewPlayerViewModel {
    // Resolves the Scope binding from the target scope and hands it to the view model constructor.
    val targetScope = getTargetScope(scope).getInstance(Scope::class.java)
    return NewPlayerViewModel(targetScope)
  }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesReleasableAnnotation(): Boolean = false
  override fun hasProvidesSingletonAnnotation(): Boolean = false
  override fun hasReleasableAnnotation(): Boolean = false
  override fun hasScopeAnnotation(): Boolean = false
  override fun hasSingletonAnnotation(): Boolean = false
}

/*
 * Toothpick factory that creates MenuItemsManager through its no-argument constructor in the scope
 * that asks for it, answering false to every annotation query.
 */
package by.a1.androidTv.newscreens.menu.manager

import toothpick.Factory
import toothpick.Scope

class MenuItemsManager__Factory : Factory<by.a1.androidTv.newscreens.menu.manager.MenuItemsManager> {
  override fun createInstance(scope: Scope): by.a1.androidTv.newscreens.menu.manager.MenuItemsManager {
    // Each call returns a fresh manager with its own empty item list.
    return by.a1.androidTv.newscreens.menu.manager.MenuItemsManager()
  }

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

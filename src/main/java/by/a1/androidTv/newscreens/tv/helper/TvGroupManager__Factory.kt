/*
 * Builds TvGroupManager instances for the Toothpick injection library, taking UserUseCase from the
 * scope that requests it.
 */
package by.a1.androidTv.newscreens.tv.helper

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import toothpick.Factory
import toothpick.Scope

class TvGroupManager__Factory : Factory<TvGroupManager> {
    /**
     * Returns the requesting scope unchanged, so no parent scope is looked up.
     */
    override fun getTargetScope(scope: Scope): Scope {
      return scope
    }

    override fun createInstance(scope: Scope): TvGroupManager {
        val targetScope = getTargetScope(scope)
        val tvGroupManager = TvGroupManager(
            userUseCase = targetScope.getInstance(UserUseCase::class.java)
        )
        return tvGroupManager
    }

    /**
     * This and the following checks all return false, so Toothpick treats the binding as neither
     * singleton, scoped nor releasable.
     */
    override fun hasReleasableAnnotation(): Boolean {
      return false
    }

    override fun hasProvidesReleasableAnnotation(): Boolean {
      return false
    }

    override fun hasScopeAnnotation(): Boolean {
      return false
    }

    override fun hasProvidesSingletonAnnotation(): Boolean {
      return false
    }

    override fun hasSingletonAnnotation(): Boolean {
      return false
    }
}

/*
 * Toothpick factory that creates AuthorizationDialogManager with its no-argument constructor;
 * every annotation check returns false, and getTargetScope hands back the scope it receives.
 */
package by.a1.androidTv.newscreens.helper.manager.authorization

import toothpick.Factory
import toothpick.Scope

class AuthorizationDialogManager__Factory : Factory<AuthorizationDialogManager> {

	override fun getTargetScope(scope: Scope): Scope = scope

	override fun hasReleasableAnnotation() = false

	override fun hasSingletonAnnotation() = false

	override fun hasScopeAnnotation() = false

	override fun hasProvidesSingletonAnnotation() = false

	override fun hasProvidesReleasableAnnotation() = false

	override fun createInstance(scope: Scope): AuthorizationDialogManager =
		AuthorizationDialogManager()
}

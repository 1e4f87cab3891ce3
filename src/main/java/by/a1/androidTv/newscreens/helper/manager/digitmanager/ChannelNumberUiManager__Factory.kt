/*
 * Toothpick factory that calls the no-argument ChannelNumberUiManager constructor; it reports no
 * scope, singleton or releasable annotation and returns the given scope as the target.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

import toothpick.Factory
import toothpick.Scope

class ChannelNumberUiManager__Factory : Factory<ChannelNumberUiManager> {

	override fun getTargetScope(scope: Scope): Scope = scope

	override fun hasReleasableAnnotation() = false

	override fun hasSingletonAnnotation() = false

	override fun hasScopeAnnotation() = false

	override fun hasProvidesSingletonAnnotation() = false

	override fun hasProvidesReleasableAnnotation() = false

	override fun createInstance(scope: Scope): ChannelNumberUiManager =
		ChannelNumberUiManager()
}

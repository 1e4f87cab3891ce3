/*
 * Toothpick factory that builds AttentionBoxManager without dependencies; it reports no scope,
 * singleton or releasable annotation, and getTargetScope returns the given scope unchanged.
 */
package by.a1.androidTv.newscreens.helper.manager

import toothpick.Factory
import toothpick.Scope

class AttentionBoxManager__Factory : Factory<AttentionBoxManager> {

	override fun getTargetScope(scope: Scope): Scope = scope

	override fun hasReleasableAnnotation() = false

	override fun hasSingletonAnnotation() = false

	override fun hasScopeAnnotation() = false

	override fun hasProvidesSingletonAnnotation() = false

	override fun hasProvidesReleasableAnnotation() = false

	override fun createInstance(scope: Scope): AttentionBoxManager =
		AttentionBoxManager()
}

/*
 * Toothpick factory for GlobalChannelActionManager: createInstance resolves ShortChannelManager
 * and GlobalNotificationManager from the given scope and passes them to the constructor. It
 * reports no scope, singleton or releasable annotation, and getTargetScope returns the scope it
 * receives.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.common.content.channels.ShortChannelManager

import toothpick.Factory
import toothpick.Scope

class GlobalChannelActionManager__Factory : Factory<GlobalChannelActionManager> {

	override fun getTargetScope(scope: Scope): Scope = scope

	override fun hasReleasableAnnotation() = false

	override fun hasSingletonAnnotation() = false

	override fun hasScopeAnnotation() = false

	override fun hasProvidesSingletonAnnotation() = false

	override fun hasProvidesReleasableAnnotation() = false

	override fun createInstance(scope: Scope): GlobalChannelActionManager =
		with(getTargetScope(scope)) {
			GlobalChannelActionManager(getInstance(ShortChannelManager::class.java), getInstance(GlobalNotificationManager::class.java))
		}
}

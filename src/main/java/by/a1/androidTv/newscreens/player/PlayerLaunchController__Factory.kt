/*
 * Toothpick factory that builds a PlayerLaunchController by resolving its three dependencies from
 * the scope it receives and passing them to the constructor.
 */
package by.a1.androidTv.newscreens.player

import by.a1.common.player.PlayerAuthRecoveryHandlerImpl
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.common.player.usecases.PreparePlayerContent
import toothpick.Factory
import toothpick.Scope

public class PlayerLaunchController__Factory : Factory<PlayerLaunchController> {
  /**
   * All annotation flags report false, so the factory declares no scope, singleton or releasable
   * binding.
   */
  override fun hasScopeAnnotation(): Boolean = false

  override fun hasSingletonAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasProvidesReleasableAnnotation(): Boolean = false

  /**
   * No target scope is declared, so lookups use the caller's scope as is.
   */
  override fun getTargetScope(scope: Scope): Scope = scope

  override fun createInstance(scope: Scope): PlayerLaunchController {
    val targetScope = getTargetScope(scope)
    val preparePlayerContent = targetScope.getInstance(PreparePlayerContent::class.java)
    val authRecoveryHandler = targetScope.getInstance(PlayerAuthRecoveryHandlerImpl::class.java)
    val contentStartTelemetry = targetScope.getInstance(ContentStartTelemetry::class.java)
    return PlayerLaunchController(preparePlayerContent, authRecoveryHandler, contentStartTelemetry)
  }
}

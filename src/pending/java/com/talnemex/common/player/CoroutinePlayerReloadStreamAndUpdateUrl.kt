/*
 * Wraps reloadStreamAndUpdateUrl as a no-argument function, calling it on the controller bound at
 * construction.
 */
package com.talnemex.common.player

import kotlin.jvm.internal.FunctionReferenceImpl

private class CoroutinePlayerReloadStreamAndUpdateUrl(receiver: PlayerController) : FunctionReferenceImpl(0, receiver, PlayerController::class.java, "reloadStreamAndUpdateUrl", "reloadStreamAndUpdateUrl()V", 0), Function0<Unit> { override fun invoke() { (this.receiver as PlayerController).reloadStreamAndUpdateUrl() } }

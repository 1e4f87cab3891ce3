/*
 * Wraps loadStreamAndPlay as a no-argument function, calling it on the controller bound at
 * construction.
 */
package com.talnemex.common.player

import kotlin.jvm.internal.FunctionReferenceImpl

private class CoroutinePlayerLoadStreamAndPlay(receiver: PlayerController) : FunctionReferenceImpl(0, receiver, PlayerController::class.java, "loadStreamAndPlay", "loadStreamAndPlay()V", 0), Function0<Unit> { override fun invoke() { (this.receiver as PlayerController).loadStreamAndPlay() } }

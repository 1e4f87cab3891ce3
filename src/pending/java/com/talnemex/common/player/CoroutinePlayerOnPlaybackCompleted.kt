/*
 * Wraps onPlaybackCompleted as a no-argument function, calling it on the controller bound at
 * construction.
 */
package com.talnemex.common.player

import kotlin.jvm.internal.FunctionReferenceImpl

private class CoroutinePlayerOnPlaybackCompleted(receiver: PlayerController) : FunctionReferenceImpl(0, receiver, PlayerController::class.java, "onPlaybackCompleted", "onPlaybackCompleted()V", 0), Function0<Unit> { override fun invoke() { (this.receiver as PlayerController).onPlaybackCompleted() } }

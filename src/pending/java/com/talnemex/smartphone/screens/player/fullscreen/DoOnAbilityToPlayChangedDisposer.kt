/*
 * Cleanup object for a Compose disposable effect. When disposed, it logs in debug mode and passes
 * the held observer to the activity's playbackAbility.d, then reports false to the callback.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.r_2
import by.a1.smartphone.screens.main.MainActivity
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

class DoOnAbilityToPlayChangedDisposer(
    private val activity: MainActivity,
    private val observer: r_2,
    private val callback: (Boolean) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(Log.defaultTag(), "DoOnPlayerLifecycle dispose")
        }
        activity.playbackAbility.d(observer)
        // Runs after the observer call, so the final reported state on disposal is false.
        callback.invoke(false)
    }
}

/*
 * Cleanup returned from a Compose disposable effect: on dispose it detaches the lifecycle observer
 * from the activity and then reports that playback is no longer possible.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import by.a1.smartphone.screens.main.MainActivity
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

class PlayerFullscreenDisposeResult(
    private val activity: MainActivity,
    private val observer: LifecycleEventObserver,
    private val onAbilityToPlayChanged: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        // The guard means no tag or message is built when no logger would record it.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "DoOnPlayerLifecycle dispose")
        }
        activity.lifecycle.removeObserver(observer)
        onAbilityToPlayChanged(false)
    }
}

/*
 * Acts as the result of a resume/pause lifecycle effect. The lifecycle library calls its single
 * override when the owner pauses or the effect leaves composition.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class ChannelPauseOrDisposeEffect(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {

    // Nothing is released on pause or dispose.
    override fun runPauseOrOnDisposeEffect() {
        val owner: LifecycleOwner = scope
    }
}

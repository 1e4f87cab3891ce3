/*
 * On pause or disposal, clears the content shown by the player view model by passing null.
 */
package by.a1.androidTv.screens.player

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

internal fun LifecycleResumePauseEffectScope.PlayerPageLifecycleEffect(
    vm: PlayerViewModel,
): LifecyclePauseOrDisposeEffectResult =
    onPauseOrDispose {
        vm.showContent(null)
    }

package by.a1.androidTv.newscreens.player

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.player.state.PlayerErrorUi
import by.a1.androidTv.newscreens.player.state.PlayerMode
import kotlinx.coroutines.android.awaitFrame

/**
 * На fullscreen-ошибке фокус должен уходить на кнопку повтора. `awaitFrame()` ждёт следующего кадра,
 * чтобы `errorRetryFocusRequester` уже принадлежал кнопке повтора.
 */
internal suspend fun requestRetryFocusInFullscreen(
    currentMode: State<PlayerMode>,
    currentErrorState: State<PlayerErrorUi?>,
    errorRetryFocusRequester: FocusRequester,
) {
    // Mode and error are read after the frame, so changes made while waiting are respected.
    awaitFrame()
    if (currentMode.value != PlayerMode.Fullscreen) return
    if (currentErrorState.value?.canRetry != true) return

    // requestFocus throws if the requester is not attached to any node, so the failure is
    // swallowed.
    runCatching { errorRetryFocusRequester.requestFocus() }
}

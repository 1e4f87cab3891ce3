/*
 * After a delay, asks the view model to focus a channel index.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import kotlinx.coroutines.delay

suspend fun timerToHandleChannelDelay(duration: Long, model: MainAndroidTvViewModel, indexFocused: Int) {
    // Cancellation during this wait skips the intent.
    delay(duration)
    model.sendTvXIntent(TvXIntent.FocusChannelIndex(indexFocused))
}

/*
 * After a delay, sends a SelectGroup intent for the group to the view model.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import kotlinx.coroutines.delay

suspend fun timerToHandleGroupDelay(duration: Long, model: MainAndroidTvViewModel, groupId: String) {
    delay(duration)
    model.sendTvXIntent(TvXIntent.SelectGroup(groupId, true, true))
}

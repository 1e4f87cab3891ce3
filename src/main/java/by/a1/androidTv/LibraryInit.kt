/*
 * Broadcast receiver that, for any delivered intent and whatever its action, binds
 * ChromecastCreatorInterface to StubChromecastCreator in the Toothpick root scope. It then
 * schedules the channel sync through ChannelUtils.
 */
package by.a1.androidTv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

import by.a1.androidTv.recommendations.ChannelUtils
import by.a1.common.player.chromecast.ChromecastCreatorInterface
import by.a1.common.player.chromecast.StubChromecastCreator

import toothpick.Toothpick
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

@StabilityInferred(parameters = 0)
class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Toothpick.openRootScope().installModules(module {
            // There is no singleton() here, so each injection gets a new stub.
            bind<ChromecastCreatorInterface>().toClass<StubChromecastCreator>()
        })
        ChannelUtils.scheduleSync(context)
    }
}

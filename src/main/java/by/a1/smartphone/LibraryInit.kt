/*
 * Reacts to each broadcast it receives by binding ChromecastCreatorInterface to ChromecastCreator
 * in the Toothpick root scope, so injections resolved from that scope get the smartphone
 * implementation. It also registers MainActivity with PushManager as the activity for push data
 * handling.
 */
package by.a1.smartphone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import by.a1.common.player.chromecast.ChromecastCreatorInterface
import by.a1.smartphone.features.chromecast.ChromecastCreator
import by.a1.smartphone.screens.main.MainActivity
import com.norvolin.tv.push.v2.interfaces.PushManager
import toothpick.Toothpick
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

class LibraryInit : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Toothpick.openRootScope().installModules(
            module {
                bind<ChromecastCreatorInterface>().toClass<ChromecastCreator>()
            }
        )

        PushManager.registerPushDataHandlingActivity(MainActivity::class.java)
    }
}

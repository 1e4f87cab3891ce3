/*
 * When this broadcast arrives, it adds a curl-log card to the "log" section of the dev menu and
 * registers four dev-console commands. Two commands set the curl-log preference on or off, one
 * asks in-app billing to check purchases, and one takes text input for the ad player URL.
 */
package com.talnemex.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.common.StringRes
import com.talnemex.common.api.CurlLogEnabledPreference
import com.talnemex.common.features.advertisement.AdPlayerUrl
import com.talnemex.common.payments.inapp.InAppBilling
import devcards.CardsArgs
import devcommands.SetPreferenceCommand
import devcommands.TextInputCommand
import devconsole.devConsole
import devmenu.devMenu

class DevMenuInit : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The same preference object backs the menu card and both console commands, so every
        // control changes one shared value.
        val preference = CurlLogEnabledPreference
        devMenu().section("log").add(CardsArgs(StringRes.curlLog, preference))

        devConsole()
            .register("curl-log-enable", SetPreferenceCommand(preference, true, "cUrl log enabled"))
            .register("curl-log-disable", SetPreferenceCommand(preference, false, "cUrl log disabled"))
            .register("check-purchases") {
                InAppBilling.instance.checkPurchases()
            }
            .register("set-ad-player", TextInputCommand(AdPlayerUrl, "new url"))
    }
}

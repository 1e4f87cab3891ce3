/*
 * Runs when its broadcast arrives and wires advertising settings into the app. It sets the ad
 * platform from a string resource, registers two developer-console commands, and adds an
 * "advertisement" developer-menu category at order 4. The console commands and the menu options
 * edit the same two preference objects held by AdSettings, so a change made through either tool
 * lands in one place.
 */
package com.talnemex.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.a1.libAdvertisement.R;

import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.dev.console.commands.SetStringPreference;
import com.talnemex.tools.dev.console.commands.SetUrl;
import com.talnemex.tools.dev.menu.DevMenu;
import com.talnemex.tools.dev.menu.options.TextPreferenceOption;

public class LibraryInit extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSettings.getInstance().setAdPlatform(context.getString(R.string.ad_platform));
        DevConsole.getInstance()
                .registerCommand("ad-server-set", new SetUrl(AdSettings.getInstance().getServerPreference(), "Set ad url"))
                .registerCommand("ad-email-set", new SetStringPreference(AdSettings.getInstance().getEmailPreference(), "Set ad email"));
        DevMenu.getInstance().getCategory("advertisement")
                .setOrder(4)
                .setTitleRes(R.string.dev_menu_ad)
                .addOption(new TextPreferenceOption(R.string.dev_menu_ad_server, AdSettings.getInstance().getServerPreference()))
                .addOption(new TextPreferenceOption(R.string.dev_menu_ad_email, AdSettings.getInstance().getEmailPreference()));
    }
}

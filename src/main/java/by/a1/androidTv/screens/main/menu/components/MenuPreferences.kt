/*
 * Saves and reads one on/off flag for marquee text in the app's shared preferences.
 */
package by.a1.androidTv.screens.main.menu.components

import com.talnemex.tools.preferences.Preferences

internal object MenuPreferences {

    private const val MARQUEE_CHANNEL_AND_EPG_TEXT = "marquee_channel_and_epg_text"

    /**
     * apply() writes in the background, but reads made right after already see the new value.
     */
    fun setEnabledMarqueeChannelEpgText(isEnabled: Boolean) {
        Preferences.getInstance().sharedPreferences.edit()
            .putBoolean(MARQUEE_CHANNEL_AND_EPG_TEXT, isEnabled).apply()
    }

    /**
     * This returns true if the flag was never saved.
     */
    fun marqueeChannelEpgTextIsEnabled(): Boolean =
        Preferences.getInstance().sharedPreferences
            .getBoolean(MARQUEE_CHANNEL_AND_EPG_TEXT, true)
}

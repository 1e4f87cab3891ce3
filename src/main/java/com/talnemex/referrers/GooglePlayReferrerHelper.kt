/*
 * Saves a referrer string in the app's default shared preferences under one fixed key and reads it
 * back, with both methods going through the same private lookup.
 */
package com.talnemex.referrers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object GooglePlayReferrerHelper {

    private const val GOOGLE_PLAY_REFERRER = "google_play_referrer"

    fun writeReferrerToPreferences(referrer: String, context: Context) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getDefaultSharedPreferences(context).edit()
            ?.putString(GOOGLE_PLAY_REFERRER, referrer)
            ?.apply()
    }

    fun getReferrerFromPreferences(context: Context): String {
        return getDefaultSharedPreferences(context).getString(GOOGLE_PLAY_REFERRER, "")!!
    }

    private fun getDefaultSharedPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }
}

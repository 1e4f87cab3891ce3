/*
 * Boolean preference under "curl_log_enabled". It defaults to true only when the app is built
 * debuggable.
 */
package by.a1.common.api

import android.content.pm.ApplicationInfo

import by.a1.common.TvApplication

import com.talnemex.tools.preferences.BooleanPreference

object CurlLogEnabledPreference :
    BooleanPreference(
        "curl_log_enabled",
        TvApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    )

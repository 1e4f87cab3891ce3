/*
 * Static checks, exposed to Java through JvmStatic, that report whether Google Play services and
 * the DVB manager can be used.
 */
package com.talnemex.leanback.utils

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import by.a1.common.TvApplication
import com.talnemex.libmediaplayercommon.base.player.DvbManager

class GmsUtils {
    companion object {
        @JvmStatic
        fun isGooglePlayServicesAvailable(): Boolean {
            val context = TvApplication.instance.applicationContext
            // Any result other than SUCCESS counts as unavailable, including a version that needs
            // an update.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS
        }

        @JvmStatic
        fun isDvbManagerAvailable(): Boolean = DvbManager.getInstance().isAvailable
    }
}

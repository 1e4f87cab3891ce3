/*
 * Reports whether Google Play services is usable, checked with the app-wide context; any status
 * other than SUCCESS counts as unavailable.
 */
package by.a1.androidTv.recommendations.helper

import by.a1.common.TvApplication
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object GmsUtils {
    fun isGmsAvailable(): Boolean {
        val context = TvApplication.instance.applicationContext
        val gmsResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        return gmsResult == ConnectionResult.SUCCESS
    }
}

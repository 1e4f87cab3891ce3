/*
 * Forwards Cast application-status changes to a callback, after the base listener's handling, so
 * the owner can refresh its client.
 */
package by.a1.smartphone.features.chromecast

import com.google.android.gms.cast.Cast

class CastSessionListener(private val updateClient: () -> Unit) : Cast.Listener() {
    override fun onApplicationStatusChanged() {
        super.onApplicationStatusChanged()
        updateClient()
    }
}

/*
 * Supplies the Cast framework's configuration: a receiver app id from a string resource, media
 * options that open ExpandedControlsActivity as the expanded controller with no media
 * notification, and one extra session provider. The framework creates the class through
 * OptionsProvider, so it holds no state.
 */
package by.a1.smartphone.features.chromecast

import android.content.Context
import by.a1.smartphone.R
import by.a1.smartphone.features.mediaroute.StbSessionProvider
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder().apply {
            // A blank resource leaves setReceiverApplicationId uncalled rather than passing an
            // empty id.
            context.getString(R.string.chromecast_app_id).takeIf { it.isNotBlank() }?.let {
                setReceiverApplicationId(it)
            }
            // Null notification options turn off the framework's media notification, while
            // expanded controls still open in ExpandedControlsActivity.
            setCastMediaOptions(
                CastMediaOptions.Builder()
                    .setNotificationOptions(null)
                    .setExpandedControllerActivityClassName(
                        ExpandedControlsActivity::class.java.name
                    )
                    .build()
            )
        }.build()
    }

    /**
     * A new StbSessionProvider is built on each call, bound to the context given here.
     */
    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider> =
        arrayListOf<SessionProvider>(StbSessionProvider(appContext))
}

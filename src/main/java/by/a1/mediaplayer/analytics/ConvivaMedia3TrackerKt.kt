/*
 * Supplies the tracker's adapter factory: each call of the returned lambda builds a Conviva SDK
 * video-analytics object from the application context and wraps it in the adapter.
 */
package by.a1.mediaplayer.analytics

import android.content.Context
import com.conviva.sdk.ConvivaAnalytics

internal fun adapterFactoryFor(context: Context): () -> ConvivaVideoAnalyticsAdapter =
    createAdapterFactory(context)

internal fun createAdapterFactory(context: Context): () -> ConvivaVideoAnalyticsAdapter {
    val applicationContext = context.applicationContext
    return { buildSdkAdapter(applicationContext) }
}

private fun buildSdkAdapter(context: Context): SdkConvivaVideoAnalyticsAdapter {
    val sdkAnalytics = ConvivaAnalytics.buildVideoAnalytics(context)
    return SdkConvivaVideoAnalyticsAdapter(sdkAnalytics)
}

/*
 * Gathers the geo-restriction screen's data into a GeoRestrictionSettings. The config is fetched
 * asynchronously, while flags and texts come from app resources.
 */
package com.talnemex.features.geoRestriction

import android.text.Html
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves data for the GeoRestriction view:
 * title, subtitle, internationalVersionLink & feature flags
 *
 * Feature flags (boolean resources)
 * use_feedback - feedback available
 * vip_access_available - VIP access available
 *
 */
object GeoRestrictionSettingsRepository {
    suspend fun getSettings(): GeoRestrictionSettings {
        val app = TvApplication.getInstance()
        val resources = app.resources
        val context = app.applicationContext

        // Waits for the config on the IO dispatcher. Only the world store link is read from it.
        val config = withContext(Dispatchers.IO) {
            ConfigManager.getConfigAsync().toSingle().await()
        }

        val appName = context.getString(R.string.app_name)
        // The restriction title is formatted with the app name, then parsed as HTML into a
        // Spanned.
        val title = context.getString(R.string.restriction_title, appName)

        val useFeedback = resources.getBoolean(R.bool.use_feedback)
        val allowVipAccess = resources.getBoolean(R.bool.vip_access_available)
        // A null, empty or whitespace-only link becomes null, so callers only need to check for
        // null.
        val internationalVersionLink = config.googlePlayWorldLink?.takeIf { it.isNotBlank() }
        val spanned = Html.fromHtml(title)
        val localizableSubtitle = context.getString(R.string.restriction_subtitle)

        return GeoRestrictionSettings(useFeedback, allowVipAccess, spanned, localizableSubtitle, internationalVersionLink)
    }
}

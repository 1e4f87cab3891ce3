/*
 * Starts the Sentry SDK with a fixed release, tags, sampling and three filters, then registers a
 * SentryLogger with LogTv and a SentryErrorReportSender with CrashReporter. The app version and
 * device profile are read once, before SDK setup, and fixed into option tags, so every event from
 * the process carries them. The filters run later inside the SDK. They drop ping and conviva
 * breadcrumbs, events from heartbeat requests, and transactions tagged for discard.
 */
package by.a1.sentry

import android.app.Application
import android.os.Build
import com.talnemex.utils.CrashReporter
import com.talnemex.utils.LogTv
import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.SamplingContext
import io.sentry.SentryEvent
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.SentryTransaction
import okhttp3.Request
import java.util.Locale

object SentryInit {

    fun init(
        application: Application,
        dsn: String,
        deviceId: String,
    ) {
        // A missing package or a null versionName falls back to unknown, which gives the release
        // voka-android-tv@unknown.
        val appVersion = runCatching {
            application.packageManager
                .getPackageInfo(application.packageName, 0)
                .versionName
        }.getOrNull() ?: "unknown"

        val deviceProfile = DeviceClassifier.detectProfile(application)

        SentryAndroid.init(application) { options ->
            configureOptions(
                options = options,
                dsn = dsn,
                appVersion = appVersion,
                deviceId = deviceId,
                deviceProfile = deviceProfile,
            )
        }

        // These are registered after the SDK is set up, so logs and errors forwarded through them
        // meet a configured client.
        LogTv.registerLogger(SentryLogger())
        CrashReporter.addSender(SentryErrorReportSender())
    }

    private fun configureOptions(
        options: SentryAndroidOptions,
        dsn: String,
        appVersion: String,
        deviceId: String,
        deviceProfile: DeviceProfile,
    ) {
        options.apply {
            this.setDsn(dsn)
            this.setEnvironment("production")
            this.setRelease("voka-android-tv@$appVersion")

            this.setEnabled(true)
            this.setAnrEnabled(true)
            // The main thread must stay blocked for 5 seconds before an ANR is reported.
            this.setAnrTimeoutIntervalMillis(5_000L)
            this.setReportHistoricalAnrs(true)
            this.setTracesSampler(::tracesSampler)

            this.setEnableFramesTracking(true)

            this.setEnableActivityLifecycleBreadcrumbs(true)

            this.setSendDefaultPii(false)
            // Beyond 150 breadcrumbs, the oldest are discarded first.
            this.setMaxBreadcrumbs(150)
            this.setBeforeBreadcrumb { breadcrumb, hint -> filterBreadcrumb(breadcrumb, hint) }

            this.setBeforeSend { event, hint -> filterEvent(event, hint) }
            this.setBeforeSendTransaction { transaction, hint -> filterTransaction(transaction, hint) }

            this.setTag("platform", "android_tv")
            this.setTag("device_model", Build.MODEL)
            this.setTag("device_id", deviceId)
            this.setTag("android_api", Build.VERSION.SDK_INT.toString())
            this.setTag("app_version", appVersion)
            this.setTag("language", Locale.getDefault().language)

            this.setTag("device_tier", deviceProfile.tier)
            this.setTag("total_ram_mb", deviceProfile.totalRamMb.toString())
            this.setTag("cpu_cores", deviceProfile.cpuCores.toString())
            this.setTag("is_low_ram", deviceProfile.isLowRam.toString())
        }
    }

    // Key transactions are sampled more often than the rest
    private fun tracesSampler(context: SamplingContext): Double {
        val transactionName = context.transactionContext.name
        // A transaction named screen.load is kept at a rate of 0.3, about 3 in 10; any name
        // outside the set is kept at 0.02.
        return if (transactionName in tracedTransactionNames) 0.3 else 0.02
    }

    private fun filterBreadcrumb(breadcrumb: Breadcrumb, hint: Hint): Breadcrumb? {
        // Returning null drops the breadcrumb; the hint is not consulted.
        return breadcrumb.takeUnless { shouldDropBreadcrumb(it) }
    }

    private fun filterEvent(event: SentryEvent, hint: Hint): SentryEvent? {
        return event.takeUnless { isHeartbeatRequest(hint) }
    }

    private fun filterTransaction(transaction: SentryTransaction, hint: Hint): SentryTransaction? {
        // Only the exact string true in the sentry_discard tag drops a transaction; a missing tag
        // keeps it.
        return transaction.takeUnless { transaction.getTag("sentry_discard") == "true" }
    }

    fun shouldDropBreadcrumb(breadcrumb: Breadcrumb): Boolean {
        // A breadcrumb is dropped when its category mentions conviva. An http breadcrumb is also
        // dropped when its url ends with /ping or mentions conviva in any case. Any other type, or
        // a breadcrumb with no url, is kept.
        return isConvivaBreadcrumb(breadcrumb) ||
            breadcrumb.takeIf { it.type == "http" }
                ?.getData("url")
                ?.toString()
                ?.let { url -> url.endsWith("/ping") || url.contains("conviva", ignoreCase = true) }
                ?: false
    }

    fun isConvivaBreadcrumb(breadcrumb: Breadcrumb): Boolean {
        return breadcrumb.category?.contains("conviva", ignoreCase = true) == true
    }

    fun isHeartbeatRequest(hint: Hint): Boolean {
        // The event is kept when the hint holds no OkHttp request under this key or the request
        // carries no String tag.
        val request = hint.getAs("okHttp:request", Request::class.java) ?: return false
        val requestTag = request.tag(String::class.java) ?: return false
        return requestTag == "heartbeat-analytics"
    }

    /**
     * Names are matched exactly and case-sensitively by the sampler.
     */
    private val tracedTransactionNames = setOf(
        "app.start",
        "app.tti",
        "screen.load",
        "page.load",
        "blocks.load",
        "player.load",
    )
}

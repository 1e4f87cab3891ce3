package com.talnemex.externallink

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.talnemex.utils.CrashReporter
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.net.URISyntaxException

/**
 * Helper class to open external links (in other application or browser)
 */
object UrlContentHelper {
    private const val MARKET_PATH = "market://details?id="
    private val httpSchemes = setOf("http", "https")

    private fun launchWebView(activity: Activity, uri: Uri, title: String? = null) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java).apply {
                putExtra(WebViewActivity.urlKey, uri.toString())
                putExtra(WebViewActivity.titleKey, title)
            }
        )
    }

    /**
     * Try to handle incoming url if it is deeplink.
     *
     * @param activity An activity which should be used to try launch deeplink.
     * @param url An incoming url.
     * @param webView An optional WebView which can be used to load the browser fallback url of the deeplink.
     * @return true if url was handled, false otherwise.
     */
    fun tryLaunchIfDeeplink(activity: Activity, url: String, webView: WebView? = null): Boolean {
        val isDeeplink = !isWebLink(url)
        return isDeeplink && launchDeeplink(activity, url, webView, true)
    }

    /**
     * Launches deeplink provided by [deeplinkUrl].
     *
     * @param activity An activity which should be used to try launch deeplink.
     * @param deeplinkUrl A deeplink.
     * @param webView An optional WebView which can be used to load the browser fallback url of the deeplink.
     * @param alwaysHandleExternalUrl Should be set to true if this deeplink in any case should be processed as "handled".
     * @return true if url was handled, false otherwise.
     */
    fun launchDeeplink(
        activity: Activity,
        deeplinkUrl: String,
        webView: WebView? = null,
        alwaysHandleExternalUrl: Boolean = false
    ): Boolean =
        if (deeplinkUrl.startsWith("intent")) {
            // Opens only what a browser would: a browsable activity, never a component or selector
            // that the link names.
            val intent = try {
                Intent.parseUri(deeplinkUrl, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                // A malformed intent link is not handled.
                return false
            }.apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }
            val browserFallbackUrl = intent.getStringExtra("browser_fallback_url")
            val googlePlay = Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("$MARKET_PATH${intent.`package`}")
            )
            when {
                intent.resolveActivity(activity.packageManager) != null -> {
                    activity.startActivity(intent)
                    true
                }
                browserFallbackUrl != null && webView != null -> {
                    webView.loadUrl(browserFallbackUrl)
                    true
                }
                googlePlay.resolveActivity(activity.packageManager) != null -> {
                    activity.startActivity(googlePlay)
                    true
                }
                else -> false
            }
        } else {
            tryLaunchExternalActivity(activity, deeplinkUrl) || alwaysHandleExternalUrl
        }

    /**
     * Try to launch external links.
     *
     * @param activity An activity which should be used to try launch external app.
     * @param uri An url to external app which should be opened.
     * @param packageId An optional packageId of the app. If external app can't be opened as link - Google Play with
     * application by [packageId] will be launched instead.
     * @return true if url was handled, false otherwise.
     */
    fun tryLaunchDeeplinkOrMarket(
        activity: Activity,
        uri: String,
        packageId: String? = null
    ): Boolean =
        !isWebLink(uri) && launchDeeplink(activity, uri) || packageId?.let {
            val googlePlay = Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("$MARKET_PATH$packageId")
            )
            if (googlePlay.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(googlePlay)
                true
            } else false
        } ?: false

    private fun launchExternalActivity(activity: Activity, uri: Uri) {
        val intent = externalIntent(uri)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(this, e)
            CrashReporter.report(this, e, "uri: $uri")
        }
    }

    /**
     * Tries to open [uri] in an external activity, or only within the current application
     * if [forCurrentAppOnly] is set.
     */
    fun tryLaunchExternalActivity(
        context: Context,
        uri: Uri,
        forCurrentAppOnly: Boolean = false
    ): Boolean =
        externalIntent(uri).let { intent ->
            if (forCurrentAppOnly) {
                intent.setPackage(context.packageName)
            }
            runCatching {
                ContextCompat.startActivity(context, intent, null)
                true
            }.getOrDefault(false)
        }

    /**
     * Tries to open [url] in an external activity, or only within the current application
     * if [forCurrentAppOnly] is set.
     */
    fun tryLaunchExternalActivity(
        activity: Activity,
        url: String,
        forCurrentAppOnly: Boolean = false
    ): Boolean =
        tryLaunchExternalActivity(activity, Uri.parse(url), forCurrentAppOnly)

    /**
     * Checks if there is an activity which can handle provided [intent].
     */
    private fun hasActivityForIntent(activity: Activity, intent: Intent): Boolean {
        val tag = javaClass.name
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(tag, "Query Activities for: ${intent.action}, ${intent.categories}")
        }
        val activities = activity.packageManager.queryIntentActivities(intent, 0)
        if (LogTv.hasActiveLoggers()) {
            activities.forEach { info ->
                LogTv.d(tag, "found: ${info.activityInfo.packageName}")
            }
        }
        return activities.isNotEmpty()
    }

    fun launchBrowser(activity: Activity, url: String) =
        launchCustomTabs(activity, url) || tryLaunchExternalActivity(activity, url)

    private fun launchCustomTabs(activity: Activity, url: String) =
        CustomTabsIntent.Builder()
            .apply {
                setToolbarColor(
                    ContextCompat.getColor(activity, R.color.chrome_custom_tabs_toolbar_color)
                )
            }
            .build()
            .let { customTabsIntent ->
                val uri = Uri.parse(url)
                customTabsIntent.intent.data = uri
                hasActivityForIntent(activity, customTabsIntent.intent).also {
                    if (it) {
                        customTabsIntent.launchUrl(activity, uri)
                    }
                }
            }

    /**
     * Open [url].
     * Will search for activity which can open provided [url] and will try to open it.
     * If no external activity found - will open url inside embedded by library WebView.
     *
     * @param tryOpenInCurrentAppFirst Should be set to true if when external link should be checked
     * for links which will be opened in current application.
     * @param tryOpenWebLinksInExternalBrowser Should be set to true if external link should first be checked
     * for an installed application that could open this URL and fallback to browser if no such external app found.
     *
     * @param title Title shown in the embedded WebView.
     * @param onLaunchDeeplink Will be called if external application would be launched with deeplink.
     * @param onLaunchWeblink Will be called if link will be opened in the browser or embedded WebView.
     */
    @JvmOverloads
    fun showContentByUrl(
        activity: Activity,
        url: String,
        tryOpenInCurrentAppFirst: Boolean = false,
        tryOpenWebLinksInExternalBrowser: Boolean = false,
        title: String? = null,
        onLaunchDeeplink: (deeplink: Uri) -> Unit = {},
        onLaunchWeblink: (deeplink: Uri) -> Unit = {}
    ) {
        val uri = Uri.parse(url)
        val openedInternal = tryOpenInCurrentAppFirst &&
                tryLaunchExternalActivity(
                    activity,
                    url,
                    forCurrentAppOnly = true
                )
        if (openedInternal) {
            return onLaunchWeblink(uri)
        }

        val openWeblinkInBrowser = tryOpenWebLinksInExternalBrowser &&
                isWebLinkWithExternalSupport(activity, uri)
        if (openWeblinkInBrowser) {
            onLaunchWeblink(uri)
            return launchExternalActivity(activity, uri)
        }

        if (isWebLink(uri)) {
            onLaunchWeblink(uri)
            return launchWebView(activity, uri, title)
        }

        onLaunchDeeplink(uri)
        launchExternalActivity(activity, uri)
    }

    /**
     * Checks if url is web link and not deeplink.
     */
    fun isWebLink(url: String): Boolean = isWebLink(Uri.parse(url))

    /**
     * Checks if uri is web link and not deeplink.
     */
    fun isWebLink(uri: Uri): Boolean {
        val scheme = uri.scheme
        return scheme != null && scheme.isNotEmpty() && httpSchemes.contains(scheme)
    }

    /**
     * Allow open weblinks only if
     * 1) it's not leanback
     * 2) there is Activity which can open uri in external app.
     */
    private fun isWebLinkWithExternalSupport(activity: Activity, uri: Uri) =
        !isLeanback(activity) && isWebLink(uri) && hasActivityForIntent(activity, externalIntent(uri))

    fun isLeanback(activity: Activity) =
        activity.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    /**
     * Builds Intent which should be used to open external links from the current application.
     *
     * @param uri External link which should be opened.
     */
    private fun externalIntent(uri: Uri) =
        Intent(Intent.ACTION_VIEW, uri).setFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_FROM_BACKGROUND
        )

    var userAgent: (() -> String)? = null
}

/*
 * Turns app events (payments, auth steps, page views, app launch and opened links) into calls on
 * the Analytics library. Most methods build a category, action and label and send them through
 * sendEvent, while logAppLaunch, setUserId and logPayment call the library directly. Labels and
 * the deeplink host and scheme are read from string resources when the object is first touched, so
 * TvApplication.instance must be ready before any member is used.
 */
package by.a1.common.features.analytics

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.config.SocialType
import by.a1.common.content.PlayableContent
import by.a1.common.payments.products.ProductIdentity

import com.talnemex.analytics.Analytics
import com.talnemex.utils.LogTv

@StabilityInferred(parameters = 0)
object AnalyticsManager {

    val defaultLabel: String = TvApplication.instance.getString(R.string.Z)
    val secondaryLabel: String = TvApplication.instance.getString(R.string.a0)

    /**
     * Host and scheme decide in sendEventWithAppUri which URIs count as the app's own links.
     */
    private val DEEPLINK_WEB_HOST = TvApplication.instance.getString(R.string.deeplink_web_host)
    private val DEEPLINK_SCHEME = TvApplication.instance.getString(R.string.deeplink_scheme)

    private const val CATEGORY_SUBSCRIPTION = "subscription"

    private const val PAYMENT_FINISH = "payment/finish"
    private const val PAYMENT_START = "payment/start"
    private const val createAccount = "Account Creation"
    private const val login = "Login"
    private const val setupAccount = "Account Confirmation"
    private const val passwordReset = "Password Reset"

    var enabled = true
    val trackedTypes = listOf(
        PlayableContent.Type.MOVIE,
        PlayableContent.Type.EPISODE,
        PlayableContent.Type.CATCHUP,
        PlayableContent.Type.NEWS
    )


    /**
     * Only subscription identities produce an event, labelled with their productId; any other
     * identity is dropped silently.
     */
    fun logPaymentFinish(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent(CATEGORY_SUBSCRIPTION, PAYMENT_FINISH, productId.productId)
        }
    }

    fun logPaymentStart(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent(CATEGORY_SUBSCRIPTION, PAYMENT_START, productId.productId)
        }
    }


    /**
     * The value defaults to 0 and is widened to Long for the library call.
     */
    private fun sendEvent(category: String, action: String, label: String, value: Int = 0){
        Analytics.sendAction(category, action, label, value.toLong())

    }

    /**
     * Only links to the app's own web host and the app's deeplinks are reported, as a path
     * without a trailing slash: "rosing://movies/abc/" gives "/movies/abc".
     */
    @JvmStatic
    fun sendEventWithAppUri(category: String, action: String, uri: Uri) {
        // A web link's encoded path is used as it is, while for a deeplink the "//" before the
        // authority collapses to one slash, so the authority becomes the first path segment; any
        // other host or scheme gives null and nothing is sent.
        val pageUri = when (uri.scheme) {
            "http", "https" -> if (uri.authority == DEEPLINK_WEB_HOST) uri.encodedPath else null
            DEEPLINK_SCHEME -> uri.encodedSchemeSpecificPart.replace("//", "/")
            else -> null
        }
        if (pageUri != null) {
            sendEvent(category, action, pageUri.removeSuffix("/"))
        }
    }

    fun logAppLaunch(packageName: String) {
        // The label is the package name with an optional suffix added by buildEventName.
        Analytics.sendAction("application_id", "Launch app", buildEventName(packageName), 0)
    }

    /**
     * A null userId sends nothing and leaves the user unset; a login without a provider is
     * labelled with an empty string, and the login event is sent before the user id is registered.
     */
    fun logLogin(userId: String?, type: SocialType? = null) {
        if (userId != null) {
            logAuthentication(login, type?.value ?: "")

            setUserId(userId)
        }
    }

    private fun logAuthentication(action: String, label: String) {
        sendEvent(category = "Authentication", action = action, label = label)
    }



    fun logAccountConfirmation() {
        logAuthentication(setupAccount, "")
    }

    fun logAccountCreation() {
        logAuthentication(createAccount, "")
    }

    fun trackAuthPasswordReset() {
        logAuthentication(passwordReset, "")
    }

    fun setUserId(userId: String) {
        LogTv.debugObjectArgs(this, "set user id. ", userId)
        Analytics.sendLogin(userId)
    }

    /** Reports that a page (screen) was shown, e.g. "Movie/42". */
    fun showPage(page: String) {
        sendEvent("page", "show", page)
    }

    fun showChannel(slug: String) = showPage("Channel/$slug")

    fun showMovie(slug: String) = showPage("Movie/$slug")

    fun showSeries(slug: String) = showPage("Series/$slug")

    fun showCatchup(id: String) = showPage("Catchup/$id")

    fun showMatch(id: String) = showPage("Match/$id")

    fun showNews(id: String) = showPage("News/$id")

    fun logSubscriptionOpen(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent(CATEGORY_SUBSCRIPTION, "open", productId.productId)
        }
    }

    /**
     * Adds ".suffix" only when the resource string is non-blank: "com.app" with "tv" gives
     * "com.app.tv", and with a blank string it stays "com.app".
     */
    private fun buildEventName(name: String): String {
        return buildString {
            append(name)
            TvApplication.instance.getString(R.string.k).takeIf { it.isNotBlank() }?.also {
                append(".$it")
            }
        }
    }

    /**
     * The value is divided by 100.0, so 1999 is sent as 19.99; nullable fields are passed on
     * unchanged.
     */
    fun logPayment(info: PaymentInfo){
        Analytics.sendEcommerce(
            info.orderId,
            info.productId,
            info.title,
            info.value / 100.0,
            info.currency,
            info.category
        )
    }
}

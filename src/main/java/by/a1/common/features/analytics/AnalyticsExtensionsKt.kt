/*
 * Maps the app's auth, payment-method, content and social-provider enums onto the analytics
 * library's own enums so events use one shared vocabulary. Each function stands alone, with no
 * shared state and no required call order. Most are fixed one-to-one tables, and unmatched values
 * fall back to a catch-all result or to null. The auth mapping is the only one that reads extra
 * input: for username logins it first trusts the availability type, then inspects the text the
 * user typed.
 */
package by.a1.common.features.analytics

import androidx.core.util.PatternsCompat

import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.auth.config.SocialType
import by.a1.common.api.auth.config.AuthConfigItem.AuthType
import by.a1.common.content.ContentType
import by.a1.common.content.paymentMethods.PaymentMethodItem

import com.talnemex.analytics.PaymentMethodType
import com.talnemex.analytics.ResourceType

fun AuthType.toAnalyticsAuthType(
    availabilityType: UserAvailabilityItem.Type?,
    formData: String?,
): com.talnemex.analytics.AuthType = when (this) {
    AuthType.PHONE -> com.talnemex.analytics.AuthType.MSISDN
    AuthType.EMAIL -> com.talnemex.analytics.AuthType.EMAIL
    AuthType.NONE -> com.talnemex.analytics.AuthType.INTERNAL
    AuthType.USERNAME -> when (availabilityType) {
        UserAvailabilityItem.Type.MSISDN -> com.talnemex.analytics.AuthType.MSISDN
        UserAvailabilityItem.Type.EMAIL -> com.talnemex.analytics.AuthType.EMAIL
        else -> {
            when {
                // Null or blank form text is reported as INTERNAL; past this check formData is
                // smart-cast to non-null.
                formData?.isNotBlank() == true -> {
                    val isEmail = PatternsCompat.EMAIL_ADDRESS.matcher(formData).matches()
                    // Only digits, spaces, plus and minus are allowed, with at least five digits:
                    // "+375 29 123" has 8 digits and gives MSISDN, while "12-3" has only 3 digits
                    // and gives INTERNAL.
                    val isMsisdn = formData.matches(Regex("[0-9\\s+\\-]+")) && formData.replace(Regex("[^0-9]"), "").length >= 5
                    // An email address holds "@", which the phone pattern rejects, so at most one
                    // of the two flags is true.
                    when {
                        isEmail -> com.talnemex.analytics.AuthType.EMAIL
                        isMsisdn -> com.talnemex.analytics.AuthType.MSISDN
                        else -> com.talnemex.analytics.AuthType.INTERNAL
                    }
                }
                else -> com.talnemex.analytics.AuthType.INTERNAL
            }
        }
    }
}

/**
 * Switches on the base form of the item's type, and returns null for any type not listed here, so
 * callers must handle a missing method type.
 */
fun PaymentMethodItem.toAnalyticsPaymentMethod(): PaymentMethodType? = when (type.toBaseType()) {
    PaymentMethodItem.Type.PROMO -> PaymentMethodType.PROMO_CODE
    PaymentMethodItem.Type.OPERATOR -> PaymentMethodType.OPERATOR_PAYMENT
    PaymentMethodItem.Type.NEW_CARD -> PaymentMethodType.NEW_CARD
    PaymentMethodItem.Type.EXISTING_CARD -> PaymentMethodType.EXISTING_CARD
    PaymentMethodItem.Type.IN_APP -> PaymentMethodType.ANDROID_IN_APP
    else -> null
}

/** Convert [ContentType] to [ResourceType] - used for Analytics Events */
fun ContentType.toAnalyticsResourceType(): ResourceType = when (this) {
    ContentType.CHANNELS -> ResourceType.CHANNEL
    // Episodes, seasons and whole series are all reported as SERIES; any content type not listed
    // below becomes OTHER.
    ContentType.EPISODES,
    ContentType.SEASONS,
    ContentType.SERIES,
    -> ResourceType.SERIES
    ContentType.MOVIES -> ResourceType.MOVIE
    ContentType.PROGRAM_EVENTS -> ResourceType.EVENT
    ContentType.MATCH -> ResourceType.MATCH
    ContentType.HIGHLIGHT -> ResourceType.HIGHLIGHT
    ContentType.AUDIOSHOW_PARTS,
    ContentType.AUDIOSHOWS,
    -> ResourceType.AUDIOSHOW
    ContentType.RADIO_STATIONS -> ResourceType.RADIO
    ContentType.NEWS -> ResourceType.NEWS
    ContentType.TRAILER -> ResourceType.TRAILER
    ContentType.ACTORS -> ResourceType.ACTOR
    ContentType.PAGES -> ResourceType.NAVIGATION
    else -> ResourceType.OTHER
}

/**
 * VK sign-in has its own analytics type; every other provider is reported as SOCIAL.
 */
fun SocialType.toAuthType(): com.talnemex.analytics.AuthType = when (this) {
    SocialType.VK -> com.talnemex.analytics.AuthType.VK
    else -> com.talnemex.analytics.AuthType.SOCIAL
}

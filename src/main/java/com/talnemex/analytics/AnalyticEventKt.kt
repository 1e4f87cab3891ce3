/*
 * Builds AnalyticEvent values for auth, content and payment actions, each with a fixed category
 * and tag and a HashMap of Serializable attributes. The builders share no state; attributesOf is
 * the common step, which drops null pairs so an optional attribute can be passed as a nullable
 * pair. buildAttributes, used by the later builders, first turns each pair whose value is null
 * into a null pair, so a nullable argument simply leaves its key out of the map.
 */
package com.talnemex.analytics

import java.io.Serializable

/**
 * Streams the vararg, skips null pairs and puts the rest into a new HashMap; a repeated key keeps
 * its last value, so attributesOf("a" to 1, null, "a" to 2) gives {a=2}, and no arguments give an
 * empty map.
 */
fun attributesOf(vararg pairs: Pair<String, Serializable>?): HashMap<String, Serializable> {
    // The capacity counts null pairs too, so it can be larger than the final map.
    return pairs.asSequence()
        .filterNotNull()
        .toMap(HashMap(pairs.size))
}

/**
 * Carries no attributes; the category and tag alone identify the event.
 */
fun accountConfirmationEvent(): AnalyticEvent {
    return AnalyticEvent(
        category = Category.AUTH,
        tag = "account_confirmation",
        attributes = attributesOf()
    )
}

/**
 * The resource type is stored by its key, beside the slug as given.
 */
fun bookmarkEvent(type: ResourceType, slug: String): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "bookmark",
        attributes = attributesOf(
            "favorite_resource_type" to type.key,
            "favorite_resource_slug" to slug
        )
    )
}

/**
 * The Boolean success is boxed, which makes it Serializable for the map.
 */
fun loginEvent(type: AuthType, success: Boolean): AnalyticEvent {
    return AnalyticEvent(
        category = Category.AUTH,
        tag = "login",
        attributes = attributesOf(
            "auth_type" to type.value,
            "success" to success
        )
    )
}

/**
 * Rent maps to "rent" and anything else to "forever"; a null resolution makes a null pair, which
 * attributesOf drops, so the map then holds four keys instead of five.
 */
fun purchaseEvent(
    method: PaymentMethodType,
    id: String,
    rent: Boolean,
    resolution: PurchaseResolution?,
    phase: String
): AnalyticEvent {
    return AnalyticEvent(
        category = Category.PAYMENT,
        tag = "purchase",
        attributes = attributesOf(
            "purchase_type" to if (rent) "rent" else "forever",
            "purchase_payment_method" to method.value,
            "purchase_resource_id" to id,
            resolution?.let { "purchase_resolution" to it.value },
            "purchase_phase" to phase
        )
    )
}

/**
 * With a null type the attribute map is empty, and only the category and tag are sent.
 */
fun registrationEvent(type: AuthType?): AnalyticEvent {
    return AnalyticEvent(
        category = Category.AUTH,
        tag = "registration",
        attributes = attributesOf(type?.let { "reg_type" to it.value })
    )
}

fun loginPageEvent(): AnalyticEvent {
    return AnalyticEvent(
        category = Category.AUTH,
        tag = "login_page",
        attributes = attributesOf()
    )
}

/**
 * The "promo" flag is computed rather than passed: it is true only when the method equals
 * PaymentMethodType.PROMO_CODE.
 */
fun subscriptionEvent(
    name: String,
    method: PaymentMethodType,
    plan: String,
    phase: String
): AnalyticEvent {
    return AnalyticEvent(
        category = Category.PAYMENT,
        tag = "subscription",
        attributes = attributesOf(
            "subscription_name" to name,
            "subscription_payment_method" to method.value,
            "subscription_plan" to plan,
            "subscription_phase" to phase,
            "promo" to (method == PaymentMethodType.PROMO_CODE)
        )
    )
}

/**
 * Like [attributesOf]; a pair whose value is null is left out.
 */
fun buildAttributes(vararg pairs: Pair<String, Serializable?>): HashMap<String, Serializable> =
    attributesOf(*pairs.map { (key, value) -> value?.let { key to it } }.toTypedArray())

/**
 * A null idOrSlug leaves out page_resource_slug through buildAttributes, so only the resource type
 * remains.
 */
fun eventPageOpened(type: ResourceType, idOrSlug: String?): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "page_opened",
        attributes = buildAttributes(
            "page_resource_type" to type.key,
            "page_resource_slug" to idOrSlug
        )
    )
}

fun eventPurchaseOpened(resourceType: ResourceType, resourceId: String): AnalyticEvent {
    return AnalyticEvent(
        category = Category.PAYMENT,
        tag = "purchase_opened",
        attributes = buildAttributes(
            "purchase_resource_type" to resourceType.key,
            "purchase_resource_id" to resourceId
        )
    )
}

fun eventSubscriptionOpened(resourceType: ResourceType, resourceId: String): AnalyticEvent {
    return AnalyticEvent(
        category = Category.PAYMENT,
        tag = "subscription_opened",
        attributes = buildAttributes(
            "subscription_resource_type" to resourceType.key,
            "subscription_resource_id" to resourceId
        )
    )
}

/**
 * banner_page_id is left out when pageId is null, while banner_promo is always present.
 */
fun eventBannerOpened(bannerId: String, pageId: String?, isPromo: Boolean): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "banner_opened",
        attributes = buildAttributes(
            "banner_id" to bannerId,
            "banner_page_id" to pageId,
            "banner_promo" to isPromo
        )
    )
}

/**
 * With no seasonAndEpisode, both season and episode keys are left out; each half is checked on its
 * own, so (2, null) gives download_season=2 and no episode key.
 */
fun eventDownloadVodStarted(type: ResourceType, name: String?, seasonAndEpisode: Pair<Int?, Int?>? = null): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "download_started",
        attributes = buildAttributes(
            "download_resource_type" to type.key,
            "download_resource_name" to name,
            "download_season" to seasonAndEpisode?.first,
            "download_episode" to seasonAndEpisode?.second
        )
    )
}

fun eventPromocodeConfirmed(promoCode: String): AnalyticEvent {
    return AnalyticEvent(
        category = Category.PAYMENT,
        tag = "promocode_confirmation",
        attributes = buildAttributes("promocode" to promoCode)
    )
}

fun eventSearchConfirmed(query: String, isVoice: Boolean): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "search_confirmed",
        attributes = buildAttributes(
            "search_query" to query,
            "search_voice" to isVoice
        )
    )
}

fun eventNotificationEpgPressed(channelId: String): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "notification_epg_pressed",
        attributes = buildAttributes("notification_channel_id" to channelId)
    )
}

/**
 * buildAttributes with no pairs gives an empty map.
 */
fun eventForgotPasswordButtonPressed(): AnalyticEvent {
    return AnalyticEvent(
        category = Category.AUTH,
        tag = "forgot_password_button_pressed",
        attributes = buildAttributes()
    )
}

/**
 * isLike is stored as a Boolean under vote_like; the type goes in by its key.
 */
fun eventVoteButtonPressed(type: ResourceType, id: String, isLike: Boolean): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "vote_button_pressed",
        attributes = buildAttributes(
            "vote_resource_type" to type.key,
            "vote_resource_id" to id,
            "vote_like" to isLike
        )
    )
}

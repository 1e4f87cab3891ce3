/*
 * Builds WatchAvailabilityParams either from raw identity fields and rating DTOs or from a
 * PlayableContentInfo, and reads a rating-based flag from the result; the JvmName keeps the name
 * of the Java facade class fixed.
 */
@file:JvmName("WatchAvailabilityParamsKt")

package by.a1.common.content.accessability

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.RatingItem
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PromoCodeItem

/**
 * Derives the purchasable identity from the content identity, fixes platforms to the single entry
 * "android", and converts the rating DTOs through RatingItem.fromDto.
 */
fun createWatchAvailabilityParams(
    contentIdentity: ContentIdentity,
    playbackIdentity: ContentIdentity? = null,
    parentId: String?,
    playableType: PlayableContent.Type,
    free: Boolean,
    ratingDtos: List<CertificationRatingDto>?,
    promoCodeItem: PromoCodeItem? = null,
    isErotic: Boolean
) = WatchAvailabilityParams(
    identity = contentIdentity,
    playbackIdentity = playbackIdentity,
    parentId = parentId,
    playableType = playableType,
    purchasableIdentity = PurchasableIdentity.Content(contentIdentity),
    free = free,
    platforms = listOf("android"),
    ratingItem = RatingItem.fromDto(ratingDtos),
    promoCodeItem = promoCodeItem,
    isErotic = isErotic
)

/**
 * False when no rating item is present.
 */
val WatchAvailabilityParams.mayBeInappropriate: Boolean
    get() = ratingItem?.mayBeInappropriate ?: false

/**
 * Copies identity, type, free flag, platforms, purchasable identity and rating directly from the
 * info; playbackIdentity is always null here.
 */
fun PlayableContentInfo.toWatchAvailabilityParams(
    promoCodeItem: PromoCodeItem? = null
) = WatchAvailabilityParams(
    identity = content.identity,
    playbackIdentity = null,
    parentId = content.parentId,
    playableType = content.type,
    purchasableIdentity = purchasableIdentity,
    free = free,
    platforms = platforms,
    ratingItem = ratingItem,
    promoCodeItem = promoCodeItem,
    isErotic = isErotic
)

/*
 * Person card helpers: one picks a card image URL from four aspect types, one builds up to two
 * initials, and one breaks a full name across two lines.
 */
package by.a1.common.cleanarchitecture.data.mapper.person

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType

internal fun List<ImageResponse>?.cardImage(): String? {
    return cardImageUrl()
}

/**
 * Example: " anna-maria o'neil smith " drops the apostrophe and keeps the hyphen, giving "AO".
 * Blank input gives "".
 */
internal fun String.initials(): String {
    return this
        .trim()
        .replace(regex = "[^\\p{L}\\s-]".toRegex(), replacement = "")
        .split("\\s+".toRegex())
        .filter { it.isNotBlank() }
        .take(2)
        .joinToString(separator = "") { it.first().uppercase() }
}

/**
 * Splits on single spaces: "John Ronald Smith" becomes "John\nRonald Smith". One word comes back
 * untrimmed.
 */
internal fun String.formatFullName(): String {
    val parts = this.trim().split(" ")
    return if (parts.size > 1) {
        "${parts.first()}\n${parts.drop(1).joinToString(" ")}"
    } else {
        this
    }
}

internal fun List<ImageResponse>?.cardImageUrl(): String? {
    return this.findImageUrl(
        ImageType.CARD_1_1,
        ImageType.CARD_4_3,
        ImageType.CARD_2_3,
        ImageType.CARD_16_9
    )
}

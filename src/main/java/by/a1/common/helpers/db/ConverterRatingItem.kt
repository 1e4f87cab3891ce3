/*
 * Packs a RatingItem into one string of four semicolon-separated fields and parses that string
 * back, mapping null to null in both directions.
 */
package by.a1.common.helpers.db

import by.a1.common.content.base.RatingItem

object ConverterRatingItem {

    private const val separator = ";"

    fun encode(item: RatingItem?): String? {
        if (item == null) return null

        return listOf(
            item.system ?: "",
            item.tag ?: "",
            item.minimumAge?.toString(10) ?: "",
            item.mayBeInappropriate.toString()
        ).joinToString(separator)
    }

    fun decode(s: String?): RatingItem? {
        if (s == null) return null

        val parts = s.split(separator)
        // A system or tag that contains the separator splits into more than four parts, so decode
        // then returns null.
        if (parts.size != 4) return null

        // Blank fields become null, and the last field must be exactly "true" or "false" to stay
        // non-null.
        return RatingItem(
            system = parts[0].takeIf { parts[0].isNotBlank() },
            tag = parts[1].takeIf { parts[1].isNotBlank() },
            minimumAge = parts[2].toIntOrNull(),
            mayBeInappropriate = parts[3].toBooleanStrictOrNull()
        )
    }
}

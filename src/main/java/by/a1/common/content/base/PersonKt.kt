/*
 * Name helpers that build letter initials from a full name or break it into two lines after the
 * first word.
 */
package by.a1.common.content.base

fun buildInitials(fullName: String): String {
    // Removes everything except letters, whitespace and hyphens, then uppercases the first letter
    // of the first two words: "anna-maria o'neil smith" gives "AO", and blank input gives an empty
    // string.
    return fullName
        .trim()
        .replace(Regex("[^\\p{L}\\s-]"), "")
        .split(Regex("\\s+"))
        .filter { it.isNotBlank() }
        .take(2)
        .joinToString(separator = "") { part ->
            part.first()
                .uppercase()
        }
}

internal fun formatName(fullName: String): String {
    val parts = fullName.trim().split(" ")

    return if (parts.size > 1) {
        "${parts.first()}\n${parts.drop(1).joinToString(" ")}"
    } else {
        fullName
    }
}

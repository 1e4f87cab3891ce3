/*
 * Input filter for promo codes: characters that are letters, digits or listed in invalidChars are
 * kept and uppercased, and all others are dropped. Under the InputFilter contract, null accepts
 * the typed text as is, and a returned sequence replaces it.
 */
package by.a1.common.utils

import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils

class PromoInputFilter : InputFilter {

    private val invalidChars: String = "~!@#$%^&*()_+-=\"№;:?*|\\/{}[]'.,`<>"
    val invalidCharsRegex = Regex("[~!@#\$%^&*()_+\\-=№;:?*|\\\\/{}\\[\\]'.,`<>]")

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var hasChanges = false
        val result = SpannableStringBuilder()
        source?.let { s ->
            for (i in start until end) {
                var c = s[i]
                when {
                    // Example: typing "a1 " yields "A1", because the space is dropped and 'a' is
                    // uppercased.
                    !Character.isLetterOrDigit(c) && !invalidChars.contains(c) -> {
                        hasChanges = true
                    }
                    else -> {
                        if (!c.isUpperCase()) {
                            hasChanges = true
                            c = c.uppercaseChar()
                        }
                        result.append(c)
                    }
                }
            }
        }
        if (!hasChanges) return null
        // An empty result means every typed character was rejected, so nothing is inserted.
        if (result.isEmpty()) return result
        if (source is Spannable) {
            val length: Int = result.length
            // Spans from the source range are copied onto the result, with both bounds clamped to
            // the result's length.
            TextUtils.copySpansFrom(
                source,
                start.coerceAtMost(length - 1),
                end.coerceAtMost(length), null, result, 0
            )
        }
        return result
    }

}

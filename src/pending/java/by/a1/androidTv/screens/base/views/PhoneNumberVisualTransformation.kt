/*
 * Formats a phone number as it is typed, but only when the raw input starts with the country
 * prefix and is at most 13 characters; any other text is shown unchanged. buildTransformation
 * produces the formatted string plus two index tables, and filter wraps them in an OffsetMapping
 * so the cursor moves consistently between raw and formatted text. Offsets missing from a table
 * fall back to the end of the respective text.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import by.a1.androidTv.R
import by.a1.common.utils.PhoneFormatHelper

import com.talnemex.libapplication.ApplicationBase

internal class PhoneNumberVisualTransformation(
    countryCode: String = ApplicationBase.instance.getString(R.string.B1),
) : VisualTransformation {

    /**
     * Input must start with this prefix to be formatted, and it is also the first segment written
     * into the formatted output.
     */
    private val countryPrefix = PhoneFormatHelper(countryCode).formattedNumber.trim()

    data class Transformation(
        val formatted: String,
        val originalToTransformed: List<Int>,
        val transformedToOriginal: List<Int>,
    )

    override fun filter(text: AnnotatedString): TransformedText {
        val transformation = buildTransformation(text.text)

        return TransformedText(
            text = AnnotatedString(transformation.formatted),
            offsetMapping = object : OffsetMapping {

                override fun originalToTransformed(offset: Int): Int {
                    // The cursor after the last raw character has no table entry, so it lands at
                    // the end of the formatted text.
                    return transformation.originalToTransformed.getOrElse(offset) {
                        transformation.formatted.length
                    }
                }

                override fun transformedToOriginal(offset: Int): Int {
                    return transformation.transformedToOriginal.getOrElse(offset) {
                        text.length
                    }
                }
            },
        )
    }

    private fun buildTransformation(input: String): Transformation {
        // The fallback maps each index to itself; an offset equal to the length has no entry and
        // goes through getOrElse in filter.
        if (!input.startsWith(countryPrefix) || input.length > 13) {
            return Transformation(
                formatted = input,
                originalToTransformed = input.indices.toMutableList(),
                transformedToOriginal = input.indices.toMutableList(),
            )
        }

        val formatted = buildString {
            // A prefix of '+' followed by exactly three digits gets spaces around the digits; any
            // other prefix is appended unchanged.
            append(countryPrefix.replace(Regex("^\\+(\\d{3})$"), "+ $1 "))
            // Slices assume the prefix fills positions 0-3, and each is clipped to the input so
            // partial numbers format progressively; e.g. with prefix "+123", "+123456789012"
            // becomes "+ 123 (45) 678-90-12".
            if (input.length > 4) {
                append("(${input.substring(4, minOf(6, input.length))}) ")
                if (input.length > 6) {
                    append(input.substring(6, minOf(9, input.length)))
                    if (input.length > 9) {
                        append("-")
                        append(input.substring(9, minOf(11, input.length)))
                        if (input.length > 11) {
                            append("-")
                            append(input.substring(11, minOf(13, input.length)))
                        }
                    }
                }
            }
        }

        val originalToTransformed = mutableListOf<Int>()
        val transformedToOriginal = mutableListOf<Int>()

        // Each input character is mapped to its next occurrence in the formatted text
        var searchFrom = 0
        // Characters not found are skipped, so the table can be shorter than the input.
        input.forEach { char ->
            val transformedIndex = formatted.indexOf(char, searchFrom)
            if (transformedIndex != -1) {
                originalToTransformed.add(transformedIndex)
                searchFrom = transformedIndex + 1
            }
        }
        // Each transformed offset maps to the number of mapped input characters before it; in "+
        // 123 (45) ..." offset 7 (after '(') counts '+','1','2','3', giving 4. The loop includes
        // formatted.length, so the end cursor is covered.
        for (offset in 0..formatted.length) {
            transformedToOriginal.add(originalToTransformed.count { it < offset })
        }

        return Transformation(
            formatted = formatted,
            originalToTransformed = originalToTransformed,
            transformedToOriginal = transformedToOriginal,
        )
    }
}

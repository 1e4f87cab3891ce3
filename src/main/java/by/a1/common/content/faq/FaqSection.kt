/*
 * Maps FAQ section strings to known sections with display title resources, falling back to a
 * general section.
 */
package by.a1.common.content.faq

import androidx.annotation.StringRes
import by.a1.common.R

enum class FaqSection(val value: String, @StringRes val titleRes: Int) {
    OTHER("general", R.string.faq_general),
    MAIN("main", R.string.faq_main),
    CONTENT("content", R.string.faq_content),
    PAYMENTS("payments", R.string.faq_payments),
    CONTACTS("contacts", R.string.faq_contacts),
    APPLE_TV("apple_tv", R.string.faq_apple_tv),
    ANDROID_TV("android_tv", R.string.faq_android_tv);

    companion object {
        fun parse(text: String?): FaqSection {
            // Never null: unknown or null text such as "billing" falls back to OTHER, whose value
            // is "general".
            return FaqSection.values().firstOrNull { it.value == text } ?: OTHER
        }
    }

}

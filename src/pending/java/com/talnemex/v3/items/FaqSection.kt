/*
 * Lists FAQ sections with their wire values and title resources, and resolves text to a section.
 */
package com.talnemex.v3.items

import com.talnemex.lib.R

enum class FaqSection(val value: String, val titleRes: Int) {
    /**
     * OTHER is stored under the value "general" and also serves as the fallback in parse.
     */
    OTHER("general", R.string.faq_general),
    MAIN("main", R.string.faq_main),
    CONTENT("content", R.string.faq_content),
    PAYMENTS("payments", R.string.faq_payments),
    CONTACTS("contacts", R.string.faq_contacts),
    APPLE_TV("apple_tv", R.string.faq_apple_tv),
    ANDROID_TV("android_tv", R.string.faq_android_tv);

    companion object {
        fun parse(text: String?): FaqSection {
            // Null or unrecognized text maps to OTHER, so this never returns null.
            return values().firstOrNull { it.value == text } ?: OTHER
        }
    }
}

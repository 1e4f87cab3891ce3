/*
 * Lists FAQ platforms, each with its wire value and title resource, and resolves text to a
 * platform by that value.
 */
package com.talnemex.v3.items

import com.talnemex.lib.R

enum class FaqPlatform(val value: String, val titleRes: Int) {
    ANDROID("android", R.string.faq_android),
    IOS("ios", R.string.faq_ios),
    DESKTOP("desktop", R.string.faq_desktop),
    SMART_TV("smart_tv", R.string.faq_smart_tv),
    WINDOWS_PHONE("windows_phone", R.string.faq_windows_phone);

    companion object {
        fun parse(text: String?): FaqPlatform? {
            // Null or unrecognized text gives null; this differs from FaqSection.parse, which
            // falls back to a default.
            return values().firstOrNull { it.value == text }
        }
    }
}

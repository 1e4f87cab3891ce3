/*
 * Maps the platform strings found in FAQ data to known platforms, each carrying a string resource
 * for its display title.
 */
package by.a1.common.content.faq

import androidx.annotation.StringRes
import by.a1.common.R

enum class FaqPlatform(val value: String, @StringRes val titleRes: Int) {
    ANDROID("android", R.string.faq_android),
    IOS("ios", R.string.faq_ios),
    DESKTOP("desktop", R.string.faq_desktop),
    SMART_TV("smart_tv", R.string.faq_smart_tv);

    companion object {
        /**
         * Exact, case-sensitive match, so unknown or null text gives null.
         */
        fun parse(text: String?): FaqPlatform? {
            return FaqPlatform.values().firstOrNull { it.value == text }
        }
    }

}

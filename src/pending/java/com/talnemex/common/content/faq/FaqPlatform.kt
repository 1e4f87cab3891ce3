/*
 * Maps platform keys found in FAQ data to constants that carry a title string resource.
 */
package com.talnemex.common.content.faq

import com.talnemex.common.StringRes

enum class FaqPlatform(val value: String, val titleRes: Int) {
    ANDROID("android", StringRes.FAQ_ANDROID),
    IOS("ios", StringRes.FAQ_IOS),
    DESKTOP("desktop", StringRes.FAQ_DESKTOP),
    SMART_TV("smart_tv", StringRes.FAQ_SMART_TV);

    companion object {
        /**
         * Matching is exact and case-sensitive, so a null or unknown key gives null.
         */
        fun parse(value: String?): FaqPlatform? = values().find {
            it.value == value
        }
    }
}

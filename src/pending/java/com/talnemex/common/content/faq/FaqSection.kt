/*
 * Maps section keys from FAQ data to constants that carry a title string resource, and falls back
 * to OTHER for keys it does not know.
 */
package com.talnemex.common.content.faq

import com.talnemex.common.StringRes

enum class FaqSection(val value: String, val titleRes: Int) {
    OTHER("general", StringRes.FAQ_GROUP_OTHER),
    MAIN("main", StringRes.FAQ_GROUP_MAIN),
    CONTENT("content", StringRes.FAQ_GROUP_CONTENT),
    PAYMENTS("payments", StringRes.FAQ_GROUP_PAYMENTS),
    CONTACTS("contacts", StringRes.FAQ_GROUP_CONTACTS),
    APPLE_TV("apple_tv", StringRes.FAQ_GROUP_APPLE_TV),
    ANDROID_TV("android_tv", StringRes.FAQ_GROUP_ANDROID_TV);

    companion object {
        /**
         * A null, unknown or differently cased key resolves to OTHER, so the result is never null.
         */
        fun parse(value: String?): FaqSection = values().find {
            it.value == value
        } ?: OTHER
    }
}

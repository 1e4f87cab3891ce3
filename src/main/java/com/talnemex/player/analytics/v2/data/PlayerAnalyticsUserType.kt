/*
 * Lists kinds of user account, each paired with a lowercase string value.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerAnalyticsUserType(val value: String) {
    REGISTERED("registered"),
    TRIAL("trial"),
    PAID("paid"),
    ANONYMOUS("anonymous")
}

/*
 * Authentication methods for analytics; toString yields the lowercase value, e.g. VK prints as
 * "vk".
 */
package com.talnemex.analytics

import java.io.Serializable

enum class AuthType(val value: String) : Serializable {
    MSISDN("msisdn"),
    VK("vk"),
    FACEBOOK("facebook"),
    EMAIL("email"),
    OPERATOR("operator"),
    SOCIAL("social"),
    INTERNAL("internal");

    override fun toString(): String {
        return value
    }
}

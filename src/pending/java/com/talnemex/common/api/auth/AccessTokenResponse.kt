/*
 * Wraps a token response's raw fields and converts them into an AccessToken, or into null when no
 * access token was returned.
 */
package com.talnemex.common.api.auth

import com.talnemex.common.api.auth.items.AccessToken

class AccessTokenResponse(
    private val access_token: String?,
    private val refresh_token: String,
    private val expires_in: Int = 0,
    private val token_type: String,
    private val created_at: Long = 0
) {
    val accessToken: AccessToken?
        get() {
            val unbTokenType = token_type

            // Null and empty strings both give null; expires_in and created_at are 0 when not
            // supplied.
            return if (access_token.isNullOrEmpty()) {
                null
            } else {
                AccessToken(
                    access_token, refresh_token,
                    expires_in, unbTokenType, created_at
                )
            }
        }
}

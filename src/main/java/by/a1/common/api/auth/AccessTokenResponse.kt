/*
 * Receives an OAuth token reply parsed by Gson, which accepts either the full keys or their
 * two-letter alternates, and converts it into an AccessToken.
 */
package by.a1.common.api.auth

import by.a1.common.api.auth.items.AccessToken
import com.google.gson.annotations.SerializedName

data class AccessTokenResponse(
    @SerializedName(value = "access_token", alternate = ["at"]) var access_token: String? = "",
    @SerializedName(value = "refresh_token", alternate = ["rt"]) var refresh_token: String = "",
    @SerializedName(value = "expires_in", alternate = ["ei"]) var expires_in: Int = 0,
    @SerializedName(value = "token_type", alternate = ["tt"]) var token_type: String = "",
    @SerializedName(value = "created_at", alternate = ["ca"]) var created_at: Long = 0,
) {
    /**
     * Null only when access_token is null; an empty string still yields a token, and the other
     * fields are passed through unchanged.
     */
    val accessToken: AccessToken?
        get() {
            access_token?.let {
                return AccessToken(it, refresh_token, expires_in, token_type, created_at)
            }
            return null
        }
}

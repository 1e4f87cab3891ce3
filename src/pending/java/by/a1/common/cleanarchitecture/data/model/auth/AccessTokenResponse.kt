/*
 * Carries the access and refresh tokens, their lifetime, token type and creation time, each tagged
 * with a long key and a short alternate key.
 */
package by.a1.common.cleanarchitecture.data.model.auth

import com.google.gson.annotations.SerializedName

data class AccessTokenResponse(

    @SerializedName(value= "access_token", alternate = ["at"])
    var accessToken: String? = "",
    @SerializedName(value= "refresh_token", alternate = ["rt"])
    var refreshToken: String? = "",
    @SerializedName(value= "expires_in", alternate = ["ei"])
    var expiresIn: Int? = null,
    @SerializedName(value= "token_type", alternate = ["tt"])
    var tokenType: String? = "",
    @SerializedName(value= "created_at", alternate = ["ca"])
    var createdAt: Long? = null

)

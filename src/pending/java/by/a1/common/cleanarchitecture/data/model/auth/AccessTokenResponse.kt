/*
 * Carries the access and refresh tokens, their lifetime, token type and creation time, each tagged
 * with a long key and a short alternate key.
 */
package by.a1.common.cleanarchitecture.data.model.auth

import unnamed.hn7

data class AccessTokenResponse(

    @hn7(value= "access_token", alternate = ["at"])
    var accessToken: String? = "",
    @hn7(value= "refresh_token", alternate = ["rt"])
    var refreshToken: String? = "",
    @hn7(value= "expires_in", alternate = ["ei"])
    var expiresIn: Int? = null,
    @hn7(value= "token_type", alternate = ["tt"])
    var tokenType: String? = "",
    @hn7(value= "created_at", alternate = ["ca"])
    var createdAt: Long? = null

)

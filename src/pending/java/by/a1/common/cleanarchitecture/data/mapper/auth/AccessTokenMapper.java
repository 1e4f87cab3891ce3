/*
 * Converts a possibly null AccessTokenResponse into an AccessToken. Every absent field is replaced
 * with a default: an empty string for the access token, refresh token and token type, and 0 for
 * the expiry and the creation time.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth;

import by.a1.common.cleanarchitecture.data.model.auth.AccessTokenResponse;

import toothpick.InjectConstructor;

import unnamed.AccessToken;

@InjectConstructor
public final class AccessTokenMapper {
    /**
     * A null response is accepted, and every field then takes its default, giving AccessToken("",
     * "", 0, "", 0L).
     */
    public static AccessToken toAccessToken(AccessTokenResponse accessTokenResponse) {
        String accessToken = accessTokenResponse != null ? accessTokenResponse.getAccessToken() : null;
        if (accessToken == null) {
            accessToken = "";
        }
        String refreshToken = accessTokenResponse != null ? accessTokenResponse.getRefreshToken() : null;
        if (refreshToken == null) {
            refreshToken = "";
        }
        Integer expiresIn;
        // The assignment inside the condition reads getExpiresIn only once; 3600 in the response
        // yields 3600, while a missing value yields 0.
        int expireIn = (accessTokenResponse == null || (expiresIn = accessTokenResponse.getExpiresIn()) == null) ? 0 : expiresIn.intValue();
        String defaultTokenType = "";
        String tokenType = accessTokenResponse != null ? accessTokenResponse.getTokenType() : null;
        String tokenTypeValue = tokenType != null ? tokenType : defaultTokenType;
        Long createdAt;
        long longValue = (accessTokenResponse == null || (createdAt = accessTokenResponse.getCreatedAt()) == null) ? 0L : createdAt.longValue();
        return new AccessToken(accessToken, refreshToken, expireIn, tokenTypeValue, longValue);
    }
}

/*
 * Carries a device token with its type, lifetime and refresh token; string getters turn null
 * fields into empty strings, and EMPTY is a shared instance with all fields unset.
 */
package com.talnemex.data.meta;

public class DeviceToken {
    public static final DeviceToken EMPTY = new DeviceToken();

    String token_type;
    String device_token;
    /**
     * Being an int, an unset lifetime reads as 0 rather than null.
     */
    int expires_in;
    String refresh_token;

    public String getTokenType() {
        return token_type == null ? "" : token_type;
    }

    public String getDeviceToken() {
        return device_token == null ? "" : device_token;
    }

    public int getExpiresIn() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token == null ? "" : refresh_token;
    }
}

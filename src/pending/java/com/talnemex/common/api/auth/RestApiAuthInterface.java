/*
 * Retrofit interface for the device-registration and OAuth token endpoints, all sent as POST
 * requests. The token methods send form-encoded fields, and most of them fix the grant type in the
 * query string of their path. The methods return Call, c_2 or g_2, so callers must handle each
 * according to its declared type.
 */
package com.talnemex.common.api.auth;

import com.talnemex.common.api.auth.device.Device;
import com.talnemex.common.api.auth.items.DeviceToken;
import com.talnemex.common.api.response.OneItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.c_2;
import rx.g_2;

@Deprecated
public interface RestApiAuthInterface {

    /**
     * The device is sent as the request body through whichever converter the Retrofit instance is
     * configured with.
     */
    @POST("/v1/devices.json")
    Call<OneItemResponse<DeviceToken>> registerDevice(
            @Body Device device
    );

    /**
     * The email is sent in the username form field.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=password")
    c_2<AccessTokenResponse> authorize(
            @Field("username") String email,
            @Field("password") String password,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
    );

    /**
     * The confirmation token travels in the assertion field, and the path already fixes
     * assertion_type=msisdn.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    c_2<AccessTokenResponse> authorizeByToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("assertion") String msisdnConfirmToken,
            @Field("user_id") String tempId
    );

    /**
     * optionalParams are added to the URL query next to the fixed grant parameters, while the
     * remaining arguments are form fields.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    c_2<AccessTokenResponse> switchUser(
            @QueryMap Map<String, String> optionalParams,
            @Field("user_id") String tempId,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("assertion") String confirmationCode
    );

    /**
     * The redirect URI is fixed to the out-of-band URN, so the code is exchanged without a
     * callback address.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    c_2<AccessTokenResponse> authorizeByCode(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("code") String code
    );

    /**
     * Returns Call, so the caller chooses whether to execute it synchronously or enqueue it.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    Call<AccessTokenResponse> refreshAccessToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("refresh_token") String refreshToken
    );

    /**
     * The given url replaces the base URL for this call, and grant_type and assertion_type are
     * sent as body fields rather than in the path.
     */
    @FormUrlEncoded
    @POST
    g_2<AccessTokenResponse> authorizeByProvider(
            @Url String url,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("assertion_type") String assertionType
    );
}

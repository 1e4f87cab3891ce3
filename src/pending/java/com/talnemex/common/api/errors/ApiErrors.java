/*
 * Holds the HTTP status number and the string error codes that server responses can carry. The
 * string constants suit checks such as BaseServerResponse.hasError, which matches codes by exact,
 * case-sensitive string equality, so each value must be spelled exactly as the server sends it.
 */
package com.talnemex.common.api.errors;

/**
 * List of errors that can be in response
 */
public class ApiErrors {
    /**
     * The standard HTTP Too Many Requests status. Unlike every other constant here it is an int,
     * so it is compared with a response status and not with an error code string.
     */
    public static final int STATUS_TOO_MANY_REQUESTS = 429;

    public static final String DEVICE_AUTHENTICATION_REQUIRED = "device_authentication_required";
    public static final String INVALID_DEVICE_TOKEN = "invalid_device_token";
    public static final String INVALID_ACCESS_TOKEN = "invalid_access_token";
    public static final String DEVICE_NOT_LINKED = "device_not_linked";
    public static final String INVALID_CODE = "invalid_code";

    public static final String USER_AUTHENTICATION_REQUIRED = "user_authentication_required";
    public static final String NOT_CONFIRMED = "not_confirmed";
    /**
     * The name and the value differ; only the value, requires_full_name_in_profile, is matched
     * against responses.
     */
    public static final String FULL_NAME_REQUIRED = "requires_full_name_in_profile";
    public static final String UNAVAILABLE_IN_COUNTRY = "service_unavailable_in_country";
    public static final String CONCURRENT_VIEWS_LIMIT_REACHED = "concurrent_views_limit_reached";
    public static final String INVALID_CONFIRMATION_CODE = "invalid_confirmation_code";
    public static final String MAX_NUMBER_OF_PROFILES = "maximum_number_of_profiles_reached";
    /**
     * Both profile-deletion names end in PROFILE, but their values are cannot_delete_self and
     * cannot_delete_account_creator.
     */
    public static final String CANNOT_DELETE_SELF_PROFILE = "cannot_delete_self";
    public static final String CANNOT_DELETE_ACCOUNT_PROFILE = "cannot_delete_account_creator";
    public static final String INVALID_RESET_PASSWORD_CODE = "invalid_reset_password_code";
    public static final String INVALID_CREDENTIALS = "invalid_credentials";
    public static final String USERNAME_IN_USE = "username_already_in_use";
    public static final String RESTRICTED_BY_IP = "restricted_by_ip";
    public static final String RESTRICTED_BY_GEO = "restricted_by_geo";
    /**
     * These two parameter codes are separate strings, so a check for one never matches a response
     * carrying the other.
     */
    public static final String INVALID_API_PARAMETER = "invalid_api_parameter";
    public static final String INVALID_PARAM = "invalid_param";
    public static final String INVALID_USERNAME = "invalid_username";
    public static final String INVALID_PASSWORD = "invalid_password";
    public static final String PAYMENT_IN_PROGRESS = "payment_in_progress";
    public static final String OUTDATED_API = "outdated_api";
    public static final String OBSOLETE_CLIENT = "obsolete_client";
}

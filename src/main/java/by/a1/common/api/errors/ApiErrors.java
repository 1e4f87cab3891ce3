/*
 * String codes the API reports for errors, grouped by area, plus one HTTP status number. Each
 * string is a lowercase snake-case token, so comparisons against it depend on the exact spelling
 * of the value, not on the constant's name.
 */
package by.a1.common.api.errors;

/**
 * Error codes returned by the API.
 */
public class ApiErrors {
    // Authentication
    public static final String INVALID_CREDENTIALS = "invalid_credentials";
    public static final String INVALID_USERNAME = "invalid_username";
    public static final String INVALID_PASSWORD = "invalid_password";
    public static final String INVALID_ACCESS_TOKEN = "invalid_access_token";
    public static final String INVALID_CODE = "invalid_code";
    public static final String USER_AUTHENTICATION_REQUIRED = "user_authentication_required";
    public static final String DEVICE_AUTHENTICATION_REQUIRED = "device_authentication_required";
    public static final String DEVICE_NOT_LINKED = "device_not_linked";
    public static final String NOT_CONFIRMED = "not_confirmed";

    // Restrictions
    public static final String OUTDATED_API = "outdated_api";
    public static final String OBSOLETE_CLIENT = "obsolete_client";
    /**
     * The value carries a "service_" prefix that the constant name leaves out.
     */
    public static final String UNAVAILABLE_IN_COUNTRY = "service_unavailable_in_country";
    public static final String RESTRICTED_BY_IP = "restricted_by_ip";
    public static final String RESTRICTED_BY_GEO = "restricted_by_geo";

    // Limits
    public static final String CONCURRENT_VIEWS_LIMIT_REACHED = "concurrent_views_limit_reached";

    // Input params
    public static final String INVALID_PARAM = "invalid_param";

    // Other
    public static final String INVALID_API_PARAMETER = "invalid_api_parameter";
    /**
     * The value is phrased "requires_full_name_in_profile", so match on the string, not the
     * shorter name.
     */
    public static final String FULL_NAME_REQUIRED = "requires_full_name_in_profile";
    public static final String MAX_NUMBER_OF_PROFILES = "maximum_number_of_profiles_reached";
    public static final String USERNAME_IN_USE = "username_already_in_use";
    /**
     * The name says account profile but the value names the account creator; the value is what
     * gets compared.
     */
    public static final String CANNOT_DELETE_ACCOUNT_PROFILE = "cannot_delete_account_creator";
    public static final String CANNOT_DELETE_SELF_PROFILE = "cannot_delete_self";
    public static final String INVALID_RESET_PASSWORD_CODE = "invalid_reset_password_code";
    public static final String INVALID_CONFIRMATION_CODE = "invalid_confirmation_code";
    public static final String INVALID_DEVICE_TOKEN = "invalid_device_token";

    /**
     * Stands outside the groups above and belongs to none of them.
     */
    public static final String PAYMENT_IN_PROGRESS = "payment_in_progress";

    /**
     * An HTTP status code rather than a string token; CircuitBreakerInterceptor compares ApiError
     * statuses to 429 to decide which API errors trip the breaker for an endpoint.
     */
    public static final int STATUS_TOO_MANY_REQUESTS = 429;
}

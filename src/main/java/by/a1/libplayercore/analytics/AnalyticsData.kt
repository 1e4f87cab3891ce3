package by.a1.libplayercore.analytics

/**
 * Common parameters for analytics providers
 */
data class AnalyticsData(
    /**
     * User ID
     */
    val userId: String?,

    /**
     * User type
     */
    val userType: String?,

    /**
     * Device type
     */
    val deviceType: PlayerDeviceType,


    /**
     * Streaming protocol
     */
    val streamingProtocol: String?,

    /**
     * Stream URL
     */
    val streamUrl: String?,

    /**
     * Application version
     */
    val appVersion: String?,

    /**
     * Unique device identifier
     */
    val deviceId: String?,

    /**
     * Content ID
     */
    val contentId: String?,

    /**
     * Content type
     */
    val contentType: String?,

    /**
     * Content slug
     */
    val contentSlug: String?,

    /**
     * Content title
     */
    val title: String?,

    val details: AnalyticsContentDetails?,

    /**
     * Analytics Client Config
     */
    val analyticsClientConfig: AnalyticsClientConfig?,

    /**
     * Watch session ID
     */
    val watchSessionId: String?
)

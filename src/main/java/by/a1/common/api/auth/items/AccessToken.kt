package by.a1.common.api.auth.items

import java.io.Serializable

/**
 * Serializable, so every field type added here must stay serializable too.
 */
data class AccessToken(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int,
    val tokenType: String,
    val createdAt: Long
) : Serializable

package by.a1.common.api.auth.items

import android.content.Context
import by.a1.common.api.auth.SessionRepository
import java.io.Serializable
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

/**
 * Serializable, so every field type added here must stay serializable too.
 */
data class AccessToken(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int,
    val tokenType: String,
    val createdAt: Long
) : Serializable {
    companion object {
        /**
         * The token that SessionRepository keeps in the app's preferences, null when signed out.
         */
        fun readFromSharedPreferences(context: Context): AccessToken? =
            KTP.openRootScope().getInstance(SessionRepository::class.java).accessTokenValue

        /**
         * Stores the token through SessionRepository before returning; null clears it.
         */
        fun saveToSharedPreferences(token: AccessToken?) = runBlocking {
            KTP.openRootScope().getInstance(SessionRepository::class.java).saveToken(token)
        }
    }
}

/*
 * Lists the social sign-in providers, each paired with the string the server uses for it. The enum
 * is both Parcelable and Serializable, so a value can go into a Bundle or Intent.
 */
package by.a1.common.api.auth.config

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class SocialType(val value: String) : Serializable, Parcelable {
    VK("vkontakte"),
    FACEBOOK("facebook"),
    DEVELOPER("developer"),
    GOOGLE_AUTH2("google_oauth2"),
    ODNOKLASSNIKI("odnoklassniki"),
    TWITTER("twitter");

    companion object {
        /**
         * Scans the constants for an exact, case-sensitive match on value, so "google_oauth2"
         * gives GOOGLE_AUTH2. A null, a differently cased string or an unknown string gives null.
         */
        fun parse(s: String?): SocialType? {
            SocialType.values().forEach {
                if (it.value == s) return it
            }
            return null
        }
    }
}

/*
 * Sets or clears the user on Sentry's scope. A null or blank id is sent as no id, and a blank user
 * type is sent as undefined.
 */
package by.a1.sentry

import io.sentry.Sentry
import io.sentry.protocol.User

object SentryUserTracker {

    fun setUser(userId: String?, userType: String) {
        val user = User().apply {
            this.id = if (userId.isNullOrBlank()) null else userId

            this.data = mapOf(
                "user_type" to userType.ifBlank { "undefined" },
            )
        }

        Sentry.setUser(user)
    }

    fun clearUser() {
        Sentry.setUser(null)
    }
}

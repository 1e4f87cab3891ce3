/*
 * Wraps a screen's loading result in one of seven states, of which only Content and Empty carry
 * data. Error takes either a ready message or a throwable that messageFor maps to a string
 * resource.
 */
package by.a1.common.ui.pagestate

import android.content.res.Resources

import androidx.compose.runtime.Immutable

import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.ErrorMessagesHelper
import by.a1.common.api.offline.OfflineError

import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.lifecycle.LastStartedActivityLink

@Immutable
sealed class PageState<out T> {
    /**
     * Empty counts too, since it also carries content.
     */
    fun hasContent(): Boolean = this is Content || this is Empty

    fun getData(): T? {
        return when (this) {
            is Content -> content
            is Empty -> content
            else -> null
        }
    }

    /**
     * For ObsoletedVersion, builds an ApiError with status 404 and code obsolete_client and shows
     * it on the last started activity; both branches return this, so callers can chain.
     */
    fun checkObsoleteVersion(): PageState<T> {
        return if (this is ObsoletedVersion) {
            val error = ApiError(
                null,
                404,
                setOf("obsolete_client")
            )
            ErrorMessagesHelper.showMessageIfObsoleteClient(
                LastStartedActivityLink.lastStartedActivity,
                error
            )
            this
        } else {
            this
        }
    }

    /**
     * Loading, Unauthorized, ObsoletedVersion and Offline have no equals, so two instances are
     * equal only when they are the same object.
     */
    class Loading<out T> : PageState<T>()

    class Unauthorized<out T> : PageState<T>()

    class ObsoletedVersion<out T> : PageState<T>()

    class Offline<out T> : PageState<T>()

    data class Error<out T>(val message: String) : PageState<T>() {
        constructor(throwable: Throwable) : this(messageFor(throwable))
    }

    data class Content<out T>(val content: T) : PageState<T>()

    data class Empty<out T>(val content: T) : PageState<T>()
}

/**
 * Resources come from ApplicationBase.instance. Branches run in order and the first match wins:
 * status 429 beats any code, and 404 is checked last, so every listed code takes precedence over
 * it.
 */
private fun messageFor(throwable: Throwable): String {
    val application = ApplicationBase.instance
    val resources: Resources = application.resources
    return if (throwable is ApiError) {
        val id = when {
            throwable.hasStatus(429) -> {
                R.string.w4
            }

            throwable.hasError("invalid_code") || throwable.hasError("invalid_confirmation_code") -> {
                R.string.j1
            }

            throwable.hasError("invalid_credentials") || throwable.hasError("invalid_username") -> {
                R.string.q1
            }

            throwable.hasError("username_already_in_use") -> {
                R.string.I2
            }

            throwable.hasError("invalid_password") -> {
                R.string.m1
            }

            throwable.hasError("not_confirmed") -> {
                R.string.Y4
            }

            throwable.hasError("invalid_api_parameter") || throwable.hasError("invalid_param") -> {
                R.string.i1
            }

            throwable.hasError("service_unavailable_in_country") || throwable.hasError("restricted_by_geo") || throwable.hasError(
                "restricted_by_ip"
            )
            -> R.string.I4

            throwable.hasStatus(401)
                    || throwable.hasError("invalid_access_token")
                    || throwable.hasError("user_authentication_required")
            -> R.string.r

            throwable.hasError("invalid_device_token")
                    || throwable.hasError("device_authentication_required")
            -> R.string.K4

            throwable.hasError("maximum_number_of_profiles_reached") -> {
                R.string.J0
            }

            throwable.hasError("cannot_delete_self")
                    || throwable.hasError("cannot_delete_account_creator")
            -> R.string.v

            throwable.hasStatus(404) -> R.string.W1
            else -> null
        }

        // An unmapped API error gets the generic text with its status, e.g. status 500 gives the
        // L4 text followed by (http 500); non-API throwables get no status.
        if (id == null) resources.getString(R.string.L4) + " (http " + throwable.status + ")"
        else resources.getString(id)

    } else if (throwable is OfflineError) resources.getString(R.string.U1)
    else resources.getString(R.string.L4)
}

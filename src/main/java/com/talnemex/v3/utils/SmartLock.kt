/*
 * Reads and saves phone-and-password credentials through the Play Services credentials client and
 * reports each outcome as a Single of Result. Each Task is wrapped in a Single via
 * ToSingleOnCompleteListener, and errors go through Result.fromException into either
 * ResolutionRequired, whose Resolvable the caller starts from an Activity, or an empty Completed.
 * The Intent that comes back from that screen goes to parseExceptionResolutionResult. Two
 * per-instance flags make every get or save after its first error return an empty Completed
 * without calling the client.
 */
package com.talnemex.v3.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task
import com.talnemex.lib.R
import com.talnemex.utils.Log
import rx.Single
import kotlin.jvm.JvmStatic

class SmartLock(val context: Context) {
    /**
     * Built on first use, so an instance that is not available never creates the client.
     */
    private val credentialClient by lazy {
        Credentials.getClient(
                context,
                CredentialsOptions.Builder()
                        .forceEnableSaveDialog()
                        .build()
        )
    }

    /**
     * Evaluated once at construction: Play Services must report SUCCESS and the smart_lock_enabled
     * resource must be true, otherwise both calls return an empty Completed.
     */
    private val available = isGooglePlayServicesAvailable(context) &&
            context.resources.getBoolean(R.bool.smart_lock_enabled)

    /**
     * Set on any save error, not only a resolvable one, and never reset, so this instance stops
     * saving after its first failure.
     */
    private var saveErrorResolutionRequested = false

    private var getErrorResolutionRequested = false

    fun getCredentials(): Single<Result<UserCredentials>> {
        return if (available && !getErrorResolutionRequested) {
            val request = CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .build()
            credentialClient.request(request)
                    .toSingle()
                    .map<Result<UserCredentials>> {
                        Log.d(this, "credentials received")
                        // A null credential in the response or a blank password gives Completed
                        // with null data.
                        Result.Completed<UserCredentials>(UserCredentials.fromCredential(it?.credential))
                    }
                    .onErrorReturn {
                        getErrorResolutionRequested = true
                        Result.fromException(it)
                    }
        } else {
            Single.just(Result.Completed())
        }
    }

    /**
     * The phone number becomes the credential id; name and avatar are set only when given, and the
     * avatar string is parsed as a Uri.
     */
    fun saveCredentials(phone: String, password: String, name: String? = null, avatar: String? = null): Single<Result<Unit>> {
        return if (available && !saveErrorResolutionRequested) {
            val builder = Credential.Builder(phone)
                    .setPassword(password)
            if (name != null) {
                builder.setName(name)
            }
            if (avatar != null) {
                builder.setProfilePictureUri(Uri.parse(avatar))
            }
            credentialClient.save(builder.build())
                    .toSingle()
                    .map<Result<Unit>> {
                        Log.d(this, "credentials saved")
                        Result.Completed<Unit>()
                    }
                    .onErrorReturn {
                        saveErrorResolutionRequested = true
                        Result.fromException(it)
                    }
        } else {
            Single.just(Result.Completed())
        }
    }

    sealed class Result<T> {
        data class Completed<T>(val data: T? = null) : Result<T>()
        data class ResolutionRequired<T>(val resolvable: Resolvable) : Result<T>()

        companion object {
            /**
             * Example: a ResolvableApiException with status RESOLUTION_REQUIRED gives
             * ResolutionRequired; any other exception, or null, gives Completed with null data, so
             * callers cannot tell a failure from an empty result.
             */
            fun <T> fromException(exception: Throwable?): Result<T> = when {
                exception != null -> {
                    Log.d(this, "exception: ${exception.message}")
                    if (exception is ResolvableApiException && exception.needResolution) {
                        ResolutionRequired(Resolvable(exception))
                    } else {
                        Completed()
                    }
                }
                else -> Completed()
            }
        }
    }

    data class Resolvable(private val exception: ResolvableApiException) {
        fun startResolutionForResult(activity: Activity) {
            if (exception.needResolution) {
                try {
                    // The status code doubles as the request code, so the activity's result
                    // handler must match on it; launch failures are only logged.
                    exception.startResolutionForResult(activity, exception.statusCode)
                } catch (e: Throwable) {
                    Log.e(this, e)
                }
            }
        }
    }

    data class UserCredentials(val phone: String, val password: String) {
        companion object {
            fun fromCredential(credential: Credential?) = credential
                    ?.password
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        UserCredentials(credential.id, it)
                    }
        }
    }

    companion object {
        private val ResolvableApiException.needResolution: Boolean
            get() = statusCode == CommonStatusCodes.RESOLUTION_REQUIRED

        private fun isGooglePlayServicesAvailable(context: Context): Boolean = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

        /**
         * Reads the Credential picked on the resolution screen from the result Intent; a null
         * Intent, a missing extra or a blank password gives null.
         */
        @JvmStatic
        fun parseExceptionResolutionResult(data: Intent?) = data
                ?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                ?.let { UserCredentials.fromCredential(it) }

        /**
         * Wraps the [Task] into a [Single] that emits its result once the task completes.
         */
        private fun <T> Task<T>.toSingle(): Single<T> = Single.create<T> { subscriber ->
            addOnCompleteListener(ToSingleOnCompleteListener(subscriber))
        }
    }
}

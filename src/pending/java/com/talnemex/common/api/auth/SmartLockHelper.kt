/*
 * Reads and stores login credentials through the credentials client, suspending the caller until
 * the client's task completes. awaitCredentials and saveCredentials return early when the feature
 * flag is off or Play Services are unavailable; otherwise they attach a listener that resumes
 * them. On failure, handleException either passes the error to a SmartLockLauncher or resumes the
 * caller with the exception. The launcher starts the resolution intent and resumes the same
 * continuation from the activity result, holding one pending continuation at a time.
 */
package com.talnemex.common.api.auth

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.talnemex.common.R
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import com.talnemex.widgets.ImageSource
import credentials.Credentials
import credentials.CredentialsClient
import credentials.CredentialsOptions
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass
import toothpick.InjectConstructor

@InjectConstructor
class SmartLockHelper(val context: Context) {

    class SmartLockLauncher(fragment: Fragment) {

        private val activityResultLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(),
                this::onNewResult)

        // Pending continuation and the result type it expects, resumed when the resolution returns.
        private val continuable = AtomicReference<Pair<Continuation<Any?>, KClass<*>>?>(null)

        private fun onNewResult(result: ActivityResult?) {
            // getAndSet(null) takes the pending continuation once, so a result with nothing
            // pending is ignored and each stored continuation is resumed at most once here.
            continuable.getAndSet(null)?.let { (continuation, resultClass) ->
                val credential: Credential? =
                    result?.data?.getParcelableExtra(Credential.EXTRA_KEY)
                // Only UserCredentials requests read the returned Credential, and any other result
                // class resumes with null. A cancelled resolution with no data also gives null
                // credentials.
                when (resultClass) {
                    UserCredentials::class -> UserCredentials.fromCredential(credential)
                    else -> {
                        null
                    }
                }.also { continuation.resumeWith(Result.success(it)) }
            }
        }

        fun <T : Any> launch(
            exception: ResolvableApiException,
            continuation: Continuation<T>,
            resultClass: KClass<T>,
        ) {
            val intentSender = exception.resolution.intentSender
            val intentSenderRequest = IntentSenderRequest.Builder(intentSender).build()
            // The continuation is widened to Any? so one field can hold continuations of any
            // result type; onNewResult resumes it with a value matching resultClass, or null.
            @Suppress("UNCHECKED_CAST")
            this.continuable.set((continuation as Continuation<Any?>) to resultClass)
            activityResultLauncher.launch(intentSenderRequest)
        }
    }

    data class UserCredentials(val login: String, val password: String) {

        // The password is masked so that it never ends up in logs.
        override fun toString(): String = "UserCredentials(login=$login, password=***)"

        companion object {
            fun fromCredential(credential: Credential?): UserCredentials? =
                credential?.run {
                    // A credential without a password gets an empty password rather than null.
                    UserCredentials(id, password.orEmpty())
                }
        }
    }

    /**
     * Evaluated on every access, so the next call picks up a change in Play Services availability.
     */
    private val isSmartLockEnabled: Boolean
        get() = context.resources.getBoolean(R.bool.smart_lock_enabled) &&
                GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    private val credentialsClient: CredentialsClient by lazy {
        val options = CredentialsOptions.Builder().forceEnableSaveDialog().build()
        Credentials.getClient(context, options)
    }

    internal fun <T : Any> handleException(
        exception: Exception?,
        continuation: Continuation<T>,
        resultClass: KClass<T>,
        resolutionLauncher: SmartLockLauncher,
    ) {
        // A failed task that carries no exception still resumes the caller with an error instead
        // of leaving it suspended.
        val cause: Exception = exception ?: IllegalStateException("Unknown exception")
        // Only these three status codes get a resolution. Any other resolvable status, or a plain
        // exception, resumes the caller with the error, so the suspend call throws it.
        if (cause is ResolvableApiException && cause.statusCode in listOf(
                CommonStatusCodes.SIGN_IN_REQUIRED,
                CommonStatusCodes.INVALID_ACCOUNT,
                CommonStatusCodes.RESOLUTION_REQUIRED
            )
        ) {
            if (DebugLog.isEnabled) {
                DebugLog.log(Log.tag, "Need resolution")
            }
            resolutionLauncher.launch(cause, continuation, resultClass)
        } else {
            Log.logError(cause) { "Credentials exception" }
            continuation.resumeWithException(cause)
        }
    }

    suspend fun awaitCredentials(resolutionLauncher: SmartLockLauncher): UserCredentials? {
        if (!isSmartLockEnabled) return null
        // suspendCoroutine is not cancellable, so the caller stays suspended until a listener or
        // the launcher resumes it, even after its job is cancelled.
        return suspendCoroutine { continuation ->
            val request = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
            credentialsClient.request(request).addOnCompleteListener(
                AwaitCredentialsListener(
                    continuation,
                    this,
                    resolutionLauncher
                )
            )
        }
    }

    suspend fun saveCredentials(
        id: String,
        password: String,
        image: ImageSource? = null,
        resolutionLauncher: SmartLockLauncher
    ) {
        if (!isSmartLockEnabled) return
        val credential = Credential.Builder(id)
            .setPassword(password).apply {
                // The image is requested at 512 by 512; if that yields no URL, the credential is
                // saved without a profile picture.
                val uri = image?.getImageUrl(512, 512)?.let { Uri.parse(it) }
                if (uri != null) {
                    setProfilePictureUri(uri)
                }
            }.build()

        suspendCoroutine<Unit> { continuation ->
            credentialsClient.save(credential).addOnCompleteListener(
                SaveCredentialsListener(
                    continuation,
                    this,
                    resolutionLauncher
                )
            )
        }
    }
}

/*
 * Wraps the Google Play Services credentials client in suspend functions that read or save a login
 * and password pair. Each call first checks a resource flag and Play Services availability, then
 * turns the task callback into a cancellable coroutine. A failure that carries one of three
 * resolvable status codes is handed to SmartLockLauncher, which starts the resolution intent
 * through the fragment's activity-result registration and later resumes the same continuation. Any
 * other failure resumes the continuation with the exception. The launcher holds at most one
 * pending continuation, so a later launch overwrites an earlier one.
 */
package by.a1.common.api.auth

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import by.a1.common.R
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import toothpick.InjectConstructor
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass

@InjectConstructor
class SmartLockHelper(val context: Context) {

    data class UserCredentials(
        val login: String,
        val password: String
    ) {
        companion object {
            /**
             * Returns null for a null credential; the credential id becomes the login and a
             * missing password becomes an empty string.
             */
            fun fromCredential(credential: Credential?) = credential?.run {
                UserCredentials(
                    login = id,
                    password = password.orEmpty()
                )
            }
        }
    }

    /**
     * Built on first use and then shared by both request and save.
     */
    private val credentialsClient: CredentialsClient by lazy {
        val options = CredentialsOptions.Builder().forceEnableSaveDialog().build()
        Credentials.getClient(context, options)
    }

    @WorkerThread
    suspend fun awaitCredentials(launcher: SmartLockLauncher): UserCredentials? {
        // Returns null without contacting Play Services when the flag is off or services are
        // unavailable, so callers see the same result as when no credential is stored.
        if (!isSmartLockEnabled()) return null
        return suspendCancellableCoroutine { continuation ->
            val credentialRequest = CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build()
            credentialsClient.request(credentialRequest).addOnCompleteListener { task ->
                if (continuation.context.isActive) {
                    if (task.isSuccessful) {
                        val wrapped = UserCredentials.fromCredential(task.result?.credential)
                        if (LogTv.hasListeners()) {
                            LogTv.d(Log.createTag(), "Credentials received: ${wrapped?.login}")
                        }
                        continuation.resume(wrapped)
                    } else {
                        // Passing UserCredentials::class makes the launcher resume with the
                        // resolved credentials rather than null.
                        handleException(task.exception, continuation, UserCredentials::class, launcher)
                    }
                }
            }
        }
    }

    @WorkerThread
    suspend fun saveCredentials(
        id: String,
        password: String,
        profilePictureUrl: String? = null,
        launcher: SmartLockLauncher
    ) {
        // When disabled, this returns with no error, which the caller cannot tell apart from a
        // successful save.
        if (!isSmartLockEnabled()) return
        suspendCancellableCoroutine<Unit> { continuation ->
            val credentialBuilder = Credential.Builder(id).setPassword(password)
            if (profilePictureUrl != null) {
                credentialBuilder.setProfilePictureUri(Uri.parse(profilePictureUrl))
            }
            credentialsClient
                .save(credentialBuilder.build())
                .addOnCompleteListener {
                    if (continuation.context.isActive) {
                        if (it.isSuccessful) {
                            if (LogTv.hasListeners()) {
                                LogTv.d(Log.createTag(), "Credentials saved")
                            }
                            continuation.resume(Unit)
                        } else {
                            // With Unit::class the launcher resumes with null, and saveCredentials
                            // discards that value.
                            handleException(it.exception, continuation, Unit::class, launcher)
                        }
                    }
                }
        }
    }

    private fun <T : Any> handleException(
        e: Exception?,
        continuation: Continuation<T>,
        kc: KClass<T>,
        launcher: SmartLockLauncher
    ) {
        // A failed task without an exception still yields an exception, so the continuation is
        // always resumed or handed to the launcher.
        val smartLockException = e ?: IllegalStateException("Unknown exception")

        // Only a ResolvableApiException with one of these three codes goes to the launcher; for
        // example, a ResolvableApiException with another code is rethrown to the caller.
        if (
            smartLockException is ResolvableApiException &&
            (smartLockException.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED ||
                    smartLockException.statusCode == CommonStatusCodes.SIGN_IN_REQUIRED ||
                    smartLockException.statusCode == CommonStatusCodes.INVALID_ACCOUNT)
        ) {
            if (LogTv.hasListeners()) {
                LogTv.d(Log.createTag(), "Need resolution")
            }
            // The continuation stays suspended here until the launcher's activity-result callback
            // resumes it.
            launcher.launch(smartLockException, continuation, kc)
        } else {
            Log.w(smartLockException) { "Credentials exception" }
            continuation.resumeWithException(smartLockException)
        }
    }

    private fun isSmartLockEnabled() =
        context.resources.getBoolean(R.bool.smart_lock_enabled) &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    class SmartLockLauncher(fragment: Fragment) {

        /**
         * The result class is stored next to the continuation because its type is erased to Any?,
         * so one field serves both the read and the save calls.
         */
        private val continuable = AtomicReference<Pair<Continuation<Any?>, KClass<*>>?>(null)

        /**
         * Registration happens in the constructor, so the launcher must be created while the
         * fragment can still register for results, before it is started.
         */
        private val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
            fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
                onNewResult(activityResult)
            }

        private fun onNewResult(activityResult: ActivityResult) {
            // getAndSet(null) takes the pending continuation exactly once; a result that arrives
            // with nothing pending is ignored, so no continuation is resumed twice.
            val (continuation, kc) = continuable.getAndSet(null) ?: return
            val credential: Credential? = activityResult.data?.getParcelableExtra(Credential.EXTRA_KEY)
            val credentials = UserCredentials.fromCredential(credential)
            // If the user cancels the dialog, data is null, so a read resumes with null
            // credentials instead of failing.
            continuation.resume(if (kc == UserCredentials::class) credentials else null)
        }

        fun <T : Any> launch(
            exception: ResolvableApiException,
            continuation: Continuation<T>,
            resultClass: KClass<T>
        ) {
            val intentSender = exception.resolution.intentSender
            val request = IntentSenderRequest.Builder(intentSender).build()
            // The cast is unchecked; onNewResult keeps it consistent by passing credentials only
            // when the stored class is UserCredentials and null otherwise.
            @Suppress("UNCHECKED_CAST")
            continuable.set((continuation as Continuation<Any?>) to resultClass)
            // The continuation is stored before launching, so the result callback always finds it.
            activityResultLauncher.launch(request)
        }
    }
}

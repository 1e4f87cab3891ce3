/*
 * Bridges a credential request task to a suspended coroutine. When the task completes, a
 * successful result becomes UserCredentials and resumes the caller. A failure goes to
 * SmartLockHelper.handleException, which either starts a resolution through the launcher or
 * resumes the caller with the exception.
 */
package com.talnemex.common.api.auth

import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import credentials.CredentialRequestResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive
import tasks.OnCompleteListener
import tasks.Task

internal class AwaitCredentialsListener<TResult>(
    private val continuation: Continuation<SmartLockHelper.UserCredentials?>,
    private val helper: SmartLockHelper,
    private val resolutionLauncher: SmartLockHelper.SmartLockLauncher,
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        // If the caller's job is no longer active, the result is dropped and the continuation is
        // resumed with null only to release the suspended caller.
        if (continuation.context.isActive) {
            if (task.isSuccessful) {
                // The result is cast to CredentialRequestResponse. A null response, or one without
                // a credential, yields null, so the caller sees the same value as when nothing is
                // stored.
                val credentials = (task.result as CredentialRequestResponse?)
                    ?.credential
                    ?.let { SmartLockHelper.UserCredentials.fromCredential(it) }

                if (DebugLog.isEnabled) {
                    DebugLog.log(Log.tag, "Credentials received" + ": $credentials")
                }
                continuation.resume(credentials)
            } else {
                helper.handleException(
                    task.exception,
                    continuation,
                    resultClass = SmartLockHelper.UserCredentials::class,
                    resolutionLauncher
                )
            }
        } else {
            continuation.resume(null)
        }
    }
}

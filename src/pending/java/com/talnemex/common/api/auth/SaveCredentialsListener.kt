/*
 * Resumes a suspended save call when the save task completes: success resumes it with Unit, and
 * failure goes to SmartLockHelper.handleException, which may show a resolution screen before
 * resuming.
 */
package com.talnemex.common.api.auth

import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive
import tasks.OnCompleteListener
import tasks.Task

internal class SaveCredentialsListener(
    private val continuation: Continuation<Unit>,
    private val helper: SmartLockHelper,
    private val resolutionLauncher: SmartLockHelper.SmartLockLauncher,
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        // A completion arriving after the caller's job ends only releases the suspended caller.
        if (continuation.context.isActive) {
            if (task.isSuccessful) {
                if (DebugLog.isEnabled) {
                    DebugLog.log(Log.tag, "Credentials saved")
                }
                continuation.resume(Unit)
            } else {
                helper.handleException(
                    task.exception,
                    continuation,
                    Unit::class,
                    resolutionLauncher
                )
            }
        } else {
            continuation.resume(Unit)
        }
    }
}

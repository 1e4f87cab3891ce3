/*
 * Exposes the Firebase Cloud Messaging token as a cold Flow, so each collection starts a new token
 * request. A successful fetch emits the token once and leaves the flow open. A failure is recorded
 * in Crashlytics and closes the flow with that error.
 */
package com.talnemex.push.fcm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.norvolin.tv.push.v2.interfaces.PushTokenProvider
import com.talnemex.libapplication.common.VokaException

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class InstanceIdTokenProvider : PushTokenProvider {
    override fun getToken(): Flow<String> =
        callbackFlow {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The flow is not closed after sending, so the collector keeps waiting
                        // until it cancels.
                        trySend(task.result)
                        return@addOnCompleteListener
                    } else {
                        // A failed task may carry no exception, so a generic one is used for the
                        // close.
                        val exception = task.exception ?: Exception("Unknown error")
                        val voka = VokaException("getToken in addOnCompleteListener error => ${exception.message}")
                        FirebaseCrashlytics.getInstance().recordException(voka)
                        close(exception)
                    }

                }
                .addOnFailureListener {
                    // Only reports; closing the flow is left to the completion listener.
                    val voka = VokaException("InstanceIdTokenProvider onFailureListener: ${it.message}")
                    FirebaseCrashlytics.getInstance().recordException(voka)
                }

            // callbackFlow requires awaitClose; it holds the flow open until the collector
            // cancels or a failed fetch closes it with its error.
            awaitClose {
            }
        }
}

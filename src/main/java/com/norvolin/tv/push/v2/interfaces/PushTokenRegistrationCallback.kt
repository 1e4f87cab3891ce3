/*
 * Declares a single-method callback contract for handing over a push token string.
 */
package com.norvolin.tv.push.v2.interfaces

interface PushTokenRegistrationCallback {
    fun registerPushToken(token: String)
}

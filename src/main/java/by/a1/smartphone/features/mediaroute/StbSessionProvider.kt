/*
 * Registers the STB session type with the Cast framework under a fixed category, creates a
 * StbSession for each requested id and marks its sessions as recoverable.
 */
package by.a1.smartphone.features.mediaroute

import android.content.Context
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionProvider

class StbSessionProvider(context: Context) :
    SessionProvider(
        context,
        CATEGORY
    ) {

    override fun createSession(sessionId: String?): Session = StbSession(context, category, sessionId)

    override fun isSessionRecoverable() = true

    companion object {
        val CATEGORY = "stb_category"
    }
}

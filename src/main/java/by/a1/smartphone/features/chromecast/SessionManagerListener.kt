/*
 * Reduces Cast session lifecycle events to two callbacks. Starting, started, resuming and resumed
 * pass the live session to updateSession, while failed starts, failed resumes and ended sessions
 * pass null. Ending calls stop before the session is gone, while it is still reachable. Suspension
 * does nothing, so the last session stays in place.
 */
package by.a1.smartphone.features.chromecast

import com.google.android.gms.cast.framework.CastSession

class SessionManagerListener(
    private val updateSession: (CastSession?) -> Unit,
    private val stop: () -> Unit,
) : com.google.android.gms.cast.framework.SessionManagerListener<CastSession> {

    override fun onSessionStarting(castSession: CastSession) {
        updateSession(castSession)
    }

    override fun onSessionStarted(castSession: CastSession, sessionId: String) {
        updateSession(castSession)
    }

    override fun onSessionEnding(castSession: CastSession) {
        stop()
    }

    override fun onSessionResuming(castSession: CastSession, sessionId: String) {
        updateSession(castSession)
    }

    override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
        updateSession(castSession)
    }

    override fun onSessionSuspended(castSession: CastSession, reason: Int) {
    }

    override fun onSessionStartFailed(castSession: CastSession, errorCode: Int) {
        updateSession(null)
    }

    override fun onSessionResumeFailed(castSession: CastSession, errorCode: Int) {
        updateSession(null)
    }

    /**
     * errorCode is ignored, so a clean end and an error end both clear the session the same way.
     */
    override fun onSessionEnded(castSession: CastSession, errorCode: Int) {
        updateSession(null)
    }
}

/*
 * Implements a Cast framework session for an STB route that opens no connection: start, resume and
 * end only report the state change to the framework. play maps content to an autoplay deeplink and
 * passes it to sendToSTB, which logs the deeplink and shows it in a toast.
 */
package by.a1.smartphone.features.mediaroute

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import by.a1.common.TvApplication
import by.a1.common.content.PlayableContent
import by.a1.smartphone.R
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.common.ConnectionResult
import com.talnemex.utils.LogTv

class StbSession(applicationContext: Context, category: String, sessionId: String?) :
    Session(applicationContext, category, sessionId) {

    val name: String = TvApplication.instance.getString(R.string.stb)

    override fun start(routeInfoExtra: Bundle?) {
        // Reports a fixed session id, so every started session carries the same id.
        notifySessionStarted(SESSION_ID)
    }

    override fun resume(routeInfoExtra: Bundle?) {
        notifySessionResumed(false)
    }

    override fun end(stopCasting: Boolean) {
        LogTv.i(this, "StbSession, end", stopCasting)
        notifySessionEnded(ConnectionResult.SUCCESS)
    }

    fun play(content: PlayableContent): Boolean {
        val scheme = TvApplication.instance.getString(R.string.deeplink_scheme)
        val urlPart = when (content.type) {
            PlayableContent.Type.CHANNEL -> "channels"
            PlayableContent.Type.MOVIE -> "movies"
            PlayableContent.Type.EPISODE -> "series"
            else -> null
        }
        return if (urlPart != null) {
            val deeplink = "$scheme://${urlPart}/${content.id}?autoplay=true"
            sendToSTB(deeplink)
            true
        } else {
            false
        }
    }

    companion object {
        private const val SESSION_ID = "stb_session.id"

        fun sendToSTB(deeplink: String) {
            LogTv.i(StbSession::class.java, "sendToSTB:", deeplink)
            Toast.makeText(TvApplication.instance, "Sent to STB\n$deeplink", Toast.LENGTH_LONG).show()
        }
    }
}

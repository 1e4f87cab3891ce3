/*
 * Reports whether any installed activity can take voice input, by asking the package manager about
 * two intent actions. The check is an extension on Context declared inside an object, so callers
 * must import it or call it within that object's scope.
 */
package by.a1.androidTv.newscreens.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.RecognizerIntent

object VoiceHelper {
    fun Context.isVoiceInputAvailable(): Boolean {
        val pm = packageManager

        val speechIntent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity could reach.
        val speechList =
            pm.queryIntentActivities(
                speechIntent,
                PackageManager.MATCH_DEFAULT_ONLY,
            )

        val googleVoiceIntent =
            Intent(Intent.ACTION_VOICE_COMMAND)
        // Flags of zero do not apply that restriction, so this query can match more activities.
        val googleVoiceList =
            pm.queryIntentActivities(
                googleVoiceIntent,
                0,
            )

        return speechList.isNotEmpty() || googleVoiceList.isNotEmpty()
    }
}

package by.a1.androidTv.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import by.a1.androidTv.R
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The TV player plays no audio show; its route `audio_shows/{showId}`, opened for the stand-in's show `a-1`,
 * asks the router to launch it, which has no player request for an audio show (only for movies, episodes, channels,
 * events, trailers, news and highlights): it shows the error dialog and leaves the player closed.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AudioShowRouteTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun anAudioShowEndsOnTheErrorDialog() {
        val activity = tv.startMainActivity(Intent(Intent.ACTION_VIEW, Uri.parse("rosing://audio_shows/a-1")))
        val player = activity.newPlayerViewModelLazy.value
        assertTrue(tv.idleUntil { activity.getString(R.string.b0) in dialogTexts() })
        assertNull(player.uiState.value.currentContentIdentity)
        assertFalse(player.uiState.value.isVisible)
    }

    /** The texts of the dialogs shown, each in a window of its own. */
    private fun dialogTexts(): List<String> {
        fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> view.children.flatMap { roots(it) }.toList()
            else -> emptyList()
        }
        return ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { roots(it.window!!.decorView) }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }
}

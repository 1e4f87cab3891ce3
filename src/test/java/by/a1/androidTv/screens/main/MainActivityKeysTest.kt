package by.a1.androidTv.screens.main

import android.view.KeyEvent
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.testing.TestTags
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A channel number typed on the remote on the home screen opens the TV screen and plays that channel (the free one). */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityKeysTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun aTypedChannelNumberOpensThatChannel() {
        val activity = tv.startMainActivity()
        val player = activity.newPlayerViewModelLazy.value
        // a second after the last digit the TV screen opens and plays that channel full screen; a digit typed before
        // the home listens for digits is dropped, so the key is typed again until the channel plays
        var opened = false
        repeat(6) {
            if (!opened) {
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1))
                opened = tv.idleUntil(Duration.ofSeconds(10)) { player.uiState.value.currentContentIdentity?.id == "ch-1" }
            }
        }
        assertTrue(opened)
        assertEquals(PlayerMode.Fullscreen, player.uiState.value.mode)
        assertTrue(TestTags.Tv.channelItemTag("ch-1") in tv.tagged(activity))
    }
}

package by.a1.mediaplayer.controller

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import by.a1.common.awaitMain
import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.data.PlayerStreamDataFactory
import by.a1.common.player.usecases.PreparePlayerContent
import by.a1.common.signIn
import by.a1.mediaplayer.PacedAudioTrack
import by.a1.mediaplayer.session.MediaPlayerService
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * C-07: the player engine plays a channel: its content and stream are prepared, and the media controller,
 * connected to the player's media session service, reaches playing, its position moving on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class MediaPlayerFacadeTest {

    @Test
    fun aChannelStreamPlaysThroughTheMediaSession() {
        val app: Application = RuntimeEnvironment.getApplication()
        // Robolectric binds no service by itself: the controller binds to the running media session service
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(ComponentName(app, MediaPlayerService::class.java))
        val service = Robolectric.buildService(MediaPlayerService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        val scope = KTP.openRootScope()
        signIn(scope)

        val player = scope.getInstance(MediaPlayerFacade::class.java)
        player.initialize(app)
        awaitMain { player.state.value.isConnected }
        val content = runBlocking { scope.getInstance(PreparePlayerContent::class.java).prepareContent(PlayerLaunchRequest.Tv(channelId = "ch-1")) }
        player.playStream(scope.getInstance(PlayerStreamDataFactory::class.java).createStreamData(content, playWhenReady = true)!!)

        awaitMain { player.state.value.isPlaying }
        assertEquals(content.analyticsData.contentSlug, player.state.value.currentMediaItem?.mediaId)
        val position = player.state.value.currentPosition
        awaitMain { player.updatePosition(); player.state.value.currentPosition > position + 500 }
        player.pause()
        awaitMain { !player.state.value.isPlaying }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}

package by.a1.mediaplayer.controller

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import androidx.media3.session.MediaSessionService
import by.a1.common.awaitMain
import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.data.PlayerStreamDataFactory
import by.a1.common.player.legacy.StreamSource
import by.a1.common.player.usecases.PreparePlayerContent
import by.a1.common.signIn
import by.a1.mediaplayer.PacedAudioTrack
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.common.player.models.PlaybackStatus
import com.mediaplayer.MediaPlayerNative
import com.talnemex.coroutineplayer.core.CoroutinePlayer
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.exo.player.ExoMediaPlayer
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.DelayedActionController
import android.os.Looper
import java.time.Duration
import java.util.concurrent.TimeUnit
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import com.talnemex.libtvmediaplayer.TalneMexMediaPlayerNative
import com.talnemex.rxplayer.RxPlayer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.talnemex.eventbasedplayer.MediaSessionWrapper
import com.talnemex.rxplayer.RxMediaSessionWrapper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * The player engine plays a channel: its content and stream are prepared, and the media controller,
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

    /**
     * The legacy engines' ExoPlayer 2 wrapper plays the stream that the backend names for a channel: it
     * reports prepared with the stream's length, plays on, and pauses.
     */
    @Test
    fun theExoPlayerTwoWrapperPlaysAChannelStream() {
        val scope = KTP.openRootScope()
        signIn(scope)
        val content = runBlocking { scope.getInstance(PreparePlayerContent::class.java).prepareContent(PlayerLaunchRequest.Tv(channelId = "ch-1")) }
        val player = ExoMediaPlayer()
        var prepared = false
        player.setOnPreparedListener { prepared = true }
        player.setDataSource(StreamSource(content.streamData!!.url, id = "ch-1"))

        awaitMain { prepared && player.isPlaying }
        // the backend's live stream is a file of three hours
        assertEquals(3 * 3600 * 1000, player.duration)
        awaitMain { player.currentPosition > 500 }
        player.pause()
        awaitMain { !player.isPlaying }
        player.release()
    }

    /**
     * The coroutine player wrapper loads a stream into the legacy engine wrapper (TalneMexMediaPlayer over
     * the platform player, which Robolectric simulates with the stream's length): it reports the stream playing
     * with its length, then paused.
     */
    @Test
    fun theCoroutinePlayerWrapperPlaysAStreamOnTheLegacyEngine() {
        val url = backend!!.baseUrl() + "media/movies/c09/stream.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val player = CoroutinePlayer({ TalneMexMediaPlayer() }, {}, {}, {}, { true })
        fun status() = runBlocking { player.observeStatus().first() }

        player.load(StreamSource(url, id = "c09"), null, true, false, emptyList())
        awaitMain { status() == PlaybackStatus.PLAYING }
        val state = runBlocking { withTimeout(10_000) { player.observeState().first { it is PlayerState.Active } } }
        val progress = (state as PlayerState.Active).playbackState.progress
        assertTrue(progress is PlayerProgress.Vod && progress.durationMs == 600_000)
        player.pause()
        awaitMain { status() == PlaybackStatus.PAUSED }
        player.release()
    }

    /** Releasing the legacy engine wrapper frees its platform player. */
    @Test
    fun releasingTheLegacyEngineFreesItsPlatformPlayer() {
        val url = backend!!.baseUrl() + "media/movies/c09/stream.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val player = TalneMexMediaPlayer()
        var prepared = false
        player.setOnPreparedListener { prepared = true }
        player.setDataSource(StreamSource(url, id = "c09f"))
        player.prepareAsync()
        awaitMain { prepared }
        val platform = player.playerImpl as MediaPlayer
        player.release()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(platform).state)
    }

    /**
     * The rx player wrapper loads a stream into the legacy engine wrapper: its state, built by its state
     * interactor, is the stream playing with its length; then it pauses, and the media
     * session wrapper's session follows it.
     */
    @Test
    fun theRxPlayerWrapperPlaysAStreamOnTheLegacyEngine() {
        val url = backend!!.baseUrl() + "media/movies/c09/stream.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val player = RxPlayer({ TalneMexMediaPlayer() }, {})
        val state = AtomicReference<PlayerState>()
        val subscription = player.observeState().subscribe { state.set(it) }
        val sessionWrapper = RxMediaSessionWrapper(player, {}, {}, {}, {}, {}) { true }
        val session = MediaSessionWrapper::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }
            .get(sessionWrapper) as MediaSessionCompat

        player.load(StreamSource(url, id = "c09r"), null, true, false, emptyList())
        awaitMain { (state.get() as? PlayerState.Active)?.playbackState?.paused == false }
        val progress = (state.get() as PlayerState.Active).playbackState.progress
        assertTrue(progress is PlayerProgress.Vod && progress.durationMs == 600_000)
        // the media session follows the player
        awaitMain { session.controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        player.pause()
        awaitMain { (state.get() as? PlayerState.Active)?.playbackState?.paused == true }
        awaitMain { session.controller.playbackState?.state == PlaybackStateCompat.STATE_PAUSED }
        subscription.unsubscribe()
        player.release()
    }

    /**
     * A stop from the media session (a headset's or the notification's) gives back the audio focus that the
     * player took when it played, also when the stop comes while it is paused.
     */
    @Test
    fun aStopFromTheMediaSessionGivesUpTheAudioFocus() {
        val url = backend!!.baseUrl() + "media/movies/c09/stream.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val player = RxPlayer({ TalneMexMediaPlayer() }, {})
        val sessionWrapper = RxMediaSessionWrapper(player, {}, {}, {}, {}, { player.release() }) { true }
        val session = MediaSessionWrapper::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }
            .get(sessionWrapper) as MediaSessionCompat
        val audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java))

        player.load(StreamSource(url, id = "c07s"), null, true, false, emptyList())
        awaitMain { session.controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        val focus = audio.lastAudioFocusRequest.listener
        player.pause()
        awaitMain { session.controller.playbackState?.state == PlaybackStateCompat.STATE_PAUSED }
        // the session's first, idle state gave the focus back once already
        ReflectionHelpers.setField(audio, "lastAbandonedAudioFocusListener", null)
        // the session's callback, as the system hands it a headset's stop
        ReflectionHelpers.callInstanceMethod<MediaSessionCompat.Callback>(sessionWrapper, "createMediaSessionCallback").onStop()
        awaitMain(10_000) { audio.lastAbandonedAudioFocusListener != null }
        assertEquals(focus, audio.lastAbandonedAudioFocusListener)
    }

    /**
     * The native engine, which the start chooses (its LibraryInit answers the init broadcast): the player
     * that the creation helper makes is the native wrapper, and a stream forced to the native engine plays on it
     * (the stand-in engine, with the length that the platform's metadata reader gives, as Robolectric simulates
     * it), then pauses.
     */
    @Test
    fun theNativeEngineChosenAtTheStartPlaysAStream() {
        val url = backend!!.baseUrl() + "media/movies/c09/stream.wav"
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "600000")
        val player = MediaPlayerCreationHelper.createMediaPlayer()
        assertTrue(player is TalneMexMediaPlayerNative)
        var prepared = false
        player.setOnPreparedListener { prepared = true }
        player.setDataSource(StreamSource(url, id = "c09n", forcePlayerNative = true))
        player.prepareAsync()

        awaitMain { prepared }
        assertTrue(player.playerImpl is MediaPlayerNative)
        assertEquals(600_000, player.duration)
        player.start()
        awaitMain { player.currentPosition > 500 }
        player.pause()
        val position = player.currentPosition
        awaitMain { !player.isPlaying }
        assertEquals(position, player.currentPosition)
        player.release()
    }

    /**
     * The wrapper's video size callbacks are paced: a second one within the period waits for its end.
     */
    @Test
    fun aDelayedActionPostedWithinThePeriodWaitsForItsEnd() {
        val runs = mutableListOf<String>()
        val controller = DelayedActionController(0, 2, TimeUnit.SECONDS)
        controller.postTask { runs += "first" }
        shadowOf(Looper.getMainLooper()).idle()
        controller.postTask { runs += "second" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("first"), runs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("first", "second"), runs)
    }

    /**
     * When the engine's player is made again and fails to prepare, the legacy wrapper keeps its error
     * listener and reports the failure to the application.
     */
    @Test
    fun aRecreatedPlayerThatFailsToPrepareIsReportedAsAnError() {
        val failing = Proxy.newProxyInstance(IMediaPlayer::class.java.classLoader, arrayOf(IMediaPlayer::class.java)) { _, method, _ ->
            if (method.name == "prepareAsync") throw IOException("no stream")
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as IMediaPlayer
        val player = object : TalneMexMediaPlayer() {
            override fun createNewPlayer(src: StreamSource?): IMediaPlayer = failing
            fun recreate(source: StreamSource) {
                mStreamSource = source
                recreateMediaPlayer()
            }
        }
        var reported = 0
        player.setOnErrorListener { _, what, _ -> reported = what; true }
        player.recreate(StreamSource("http://localhost/none.m3u8", id = "c07e"))
        assertEquals(-1010, reported)
    }

    /**
     * A local file that opens but that the engine's player refuses to bind is reported as an error
     * and stays on disk.
     */
    @Test
    fun aLocalFileThatFailsToBindIsKept() {
        val refusing = Proxy.newProxyInstance(IMediaPlayer::class.java.classLoader, arrayOf(IMediaPlayer::class.java)) { _, method, _ ->
            if (method.name == "setDataSource") throw IllegalStateException("wrong state")
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as IMediaPlayer
        val player = object : TalneMexMediaPlayer() {
            override fun createNewPlayer(src: StreamSource?): IMediaPlayer = refusing.also { preparePlayer(it) }
        }
        val file = File.createTempFile("download", ".ts").apply { writeText("media") }
        player.setDataSource(StreamSource("file:" + file.path, id = "c07d"))
        assertThrows(IOException::class.java) { player.prepareAsync() }
        assertTrue(file.exists())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}

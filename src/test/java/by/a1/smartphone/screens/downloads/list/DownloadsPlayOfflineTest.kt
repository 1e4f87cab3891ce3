package by.a1.smartphone.screens.downloads.list

import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.player.states.PlayerInitialContent
import by.a1.mediaplayer.PacedAudioTrack
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.screens.playerNew.NewPlayerViewModel
import com.talnemex.mvvm.factory.ViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A tap on a completed download plays it in the player overlay from the device, with the server gone (a JVM of its own: the download manager is process-wide). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PacedAudioTrack::class])
class DownloadsPlayOfflineTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun aDownloadedMovieTappedPlaysOffline() {
        // a device setting: the player's endless loading animation would never let the main looper idle
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val (activity, screen) = phone.downloadedMovieListed()
        phone.backend.stop()

        val listed = screen.data.stateHandler.state.value.getData()!!.selectionState.groups.single { it.id == "completed" }.items.single().item
        screen.data.onDownloadItemClick((listed as DownloadedItem.Movie).item)
        val player = ViewModelProvider(activity, ViewModelFactory<NewPlayerViewModel> { error("created by MainActivity") })[NewPlayerViewModel::class.java]
        check(phone.idleUntil { player.mediaPlayerState.value.run { isPlaying && currentPosition > 0 } }) {
            "player ${player.uiState.value} ${player.mediaPlayerState.value}"
        }
        assertEquals(PlayerInitialContent.Downloaded(ContentIdentity("m-1", ContentType.MOVIES)), activity.router.playerArgumentsEventFlow.replayCache.single()?.initialContent)
        assertEquals(Player.STATE_READY, player.mediaPlayerState.value.playbackState)
    }
}

package by.a1.mediaplayer.player

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** With subtitles on by default and forced subtitles only, the forced subtitle track is the one selected. */
@RunWith(RobolectricTestRunner::class)
class SmartTrackSelectorTest {

    @Test
    fun forcedSubtitlesOnlySelectTheForcedTrack() {
        val context = RuntimeEnvironment.getApplication()
        val config = PlayerTrackSelectorConfig(
            preferredAudioLanguage = "en",
            enableSubtitlesByDefault = true,
            selectForcedSubtitlesOnly = true
        )
        val selector = SmartTrackSelector(context, config, AdaptiveTrackSelection.Factory(), Int.MAX_VALUE, Int.MAX_VALUE)
        selector.init({}, DefaultBandwidthMeter.getSingletonInstance(context))

        val audio = TrackGroup(Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage("en").build())
        val full = TrackGroup(Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage("en").build())
        val forced = TrackGroup(
            Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage("en")
                .setSelectionFlags(C.SELECTION_FLAG_FORCED).build()
        )
        val renderers = arrayOf(renderer(C.TRACK_TYPE_AUDIO), renderer(C.TRACK_TYPE_TEXT))
        val result = selector.selectTracks(
            renderers, TrackGroupArray(audio, full, forced), MediaSource.MediaPeriodId(Any()), Timeline.EMPTY
        )

        assertSame(forced, result.selections[1]?.trackGroup)
    }

    private fun renderer(type: Int) = object : RendererCapabilities {
        override fun getName() = "renderer $type"
        override fun getTrackType() = type
        override fun supportsFormat(format: Format) =
            RendererCapabilities.create(
                if (MimeTypes.getTrackType(format.sampleMimeType) == type) C.FORMAT_HANDLED else C.FORMAT_UNSUPPORTED_TYPE
            )
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
    }
}

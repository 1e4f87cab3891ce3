/*
 * Reorders the decoders that Media3 reports for a video MIME type: hardware decoders whose names
 * match none of the listed patterns come first, then hardware decoders that match a pattern, then
 * software decoders. Other MIME types pass through unchanged. ExoPlayer calls getDecoderInfos,
 * which takes the library's list from MediaCodecUtil and ranks each entry with the two private
 * name checks. It logs the new order only when sorting changed it.
 */
package by.a1.mediaplayer.player

import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

@OptIn(UnstableApi::class)
object SafeMediaCodecSelector : MediaCodecSelector {

    // Hardware decoders whose names match are sorted after the other hardware decoders.
    private val deprioritizedNamePatterns = listOf(
        Regex("(?i).*amlogic.*awesome.*"),
        Regex("(?i)OMX\\.allwinner\\..*"),
        Regex("(?i)OMX\\.Rockchip\\..*"),
        Regex("(?i)OMX\\.hisi\\..*"),
    )

    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<MediaCodecInfo> {
        val decoders = MediaCodecUtil.getDecoderInfos(
            mimeType,
            requiresSecureDecoder,
            requiresTunnelingDecoder
        )
        // Audio and other non-video types keep the library's order as returned.
        if (!mimeType.startsWith("video/")) return decoders

        // Hardware first, then deprioritized hardware, then software decoders.
        val prioritized = decoders.sortedBy { info ->
            when {
                // sortedBy is stable, so decoders of equal rank keep the library's order. For
                // example [OMX.google.h264 (sw), OMX.hisi.avc (hw), c2.x.avc (hw)] ranks as 2, 1,
                // 0 and becomes [c2.x.avc, OMX.hisi.avc, OMX.google.h264].
                !info.isSoftwareDecoder() && !info.matchesDeprioritizedName() -> 0
                !info.isSoftwareDecoder() && info.matchesDeprioritizedName() -> 1
                else -> 2
            }
        }

        // List equality compares element by element, so the debug line is written only when
        // sorting moved at least one decoder.
        if (prioritized != decoders) {
            Log.d(
                "SafeMediaCodec",
                buildString {
                    append("Decoder order for mime=")
                    append(mimeType)
                    append(" secure=")
                    append(requiresSecureDecoder)
                    append(" tunneling=")
                    append(requiresTunnelingDecoder)
                    append(" => ")
                    append(prioritized.joinToString { info ->
                        buildString {
                            append(info.name)
                            append(if (info.isSoftwareDecoder()) "[sw]" else "[hw]")
                            if (info.matchesDeprioritizedName()) {
                                append("[deprioritized]")
                            }
                        }
                    })
                }
            )
        }

        return prioritized
    }

    /**
     * containsMatchIn accepts a match anywhere in the codec name, and the (?i) flag in each
     * pattern ignores case.
     */
    private fun MediaCodecInfo.matchesDeprioritizedName(): Boolean =
        deprioritizedNamePatterns.any { it.containsMatchIn(name) }

    /**
     * A decoder counts as software if the library marks it softwareOnly or its name starts with
     * either prefix in any case. Everything else is ranked as hardware.
     */
    private fun MediaCodecInfo.isSoftwareDecoder(): Boolean =
        softwareOnly || name.startsWith("OMX.google.", ignoreCase = true) ||
            name.startsWith("c2.android.", ignoreCase = true)
}

/*
 * Turns anomalies reported by the native player into throttled error logs. Each public entry point
 * logs a warning, chooses an exception type and passes it to sendReport, which moves the work onto
 * an IO coroutine. sendReportSync then checks a persisted timestamp per exception name, so each
 * type is logged at most once per period, with the stream's uri, id and a logcat capture attached.
 * The preference map is shared by all calls and is only touched inside the synchronized method.
 */
package com.talnemex.libtvmediaplayer

import com.mediaplayer.MediaPlayerNativeException
import com.mediaplayer.MediaPlayerNativeStatistic
import by.a1.common.player.legacy.StreamSource
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.tools.preferences.TvPreference
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Utils {
    /**
     * Filled lazily in sendReportSync, one preference per exception simple name, so exceptions of
     * the same class share one throttle window.
     */
    private val errorsToReportTimePref: MutableMap<String, TvPreference<Long>> = mutableMapOf()

    @JvmStatic
    fun onChunkParsingFail(streamSource: StreamSource?) {
        LogTv.w(this, "[np] onChunkParsingFail")
        // Chunk parsing failures use a one-hour window instead of the one-day default.
        sendReport(MediaPlayerNativeException.ChunkParsingFail(), streamSource, reportPeriod = TimeUnit.HOURS.toMillis(1))
    }

    @JvmStatic
    fun onSwitchToJavasLoader(streamSource: StreamSource? = null) {
        LogTv.w(this, "[np] MEDIA_INFO_SWITCH_TO_JAVAS_LOADER")
        sendReport(MediaPlayerNativeException.SwitchToJavasLoaderNew(), streamSource)
    }

    @JvmStatic
    fun onDecoderStatistic(lastStatistic: MediaPlayerNativeStatistic.DecoderStatistic, statistic: MediaPlayerNativeStatistic.DecoderStatistic, streamSource: StreamSource?): Boolean {
        LogTv.i(this, "[np] OnDecoderStatistic, in: ${statistic.fpsInput} out: ${statistic.fpsOutput} render: ${statistic.fpsRender}")

        // The sample with the lower input fps is checked; on a tie the current sample is used.
        val statisticToCheck = if (lastStatistic.fpsInput < statistic.fpsInput) {
            lastStatistic
        } else {
            statistic
        }

        // Output as a percentage of input; at 1 fps input or less the ratio defaults to 100, so no
        // anomaly is raised. E.g. input 25 and output 20 give 80, below 90.
        val ratio = if (statisticToCheck.fpsInput > 1) statisticToCheck.fpsOutput * 100.0 / statisticToCheck.fpsInput else 100.0
        // The ratio check takes priority; drops are flagged only when both samples drop more than
        // a quarter of their output, e.g. 7 dropped with 24 output, where a quarter is 6.
        val statisticError = when {
            (ratio < 90 || ratio > 130) -> {
                LogTv.w(this, "[np] AnomalousDecoderOutput")
                MediaPlayerNativeException.AnomalousDecoderOutput()
            }

            (lastStatistic.fpsDrop > lastStatistic.fpsOutput / 4 && statistic.fpsDrop > statistic.fpsOutput / 4) -> {
                LogTv.w(this, "[np] RenderingWithDrop")
                MediaPlayerNativeException.RenderingWithDrop()
            }

            else -> null
        }
        statisticError?.let { sendReport(it, streamSource, reportPeriod = TimeUnit.HOURS.toMillis(1)) }
        // True whenever an anomaly is detected, even if its report is throttled away.
        return statisticError != null
    }

    private fun sendReport(error: Throwable, streamSource: StreamSource?, reportPeriod: Long = TimeUnit.DAYS.toMillis(1)) {
        // Launched on GlobalScope, so the report is not tied to any caller's lifecycle and the
        // caller returns at once.
        GlobalScope.launch(Dispatchers.IO) {
            sendReportSync(error, streamSource, reportPeriod)
        }
    }

    // Reports each error type at most once per reportPeriod, tracked by a stored timestamp
    @Synchronized
    internal fun sendReportSync(error: Throwable, streamSource: StreamSource?, reportPeriod: Long) {
        val errorName = error.javaClass.simpleName
        val pref = errorsToReportTimePref.getOrPut(errorName) {
            LongPreference(errorName)
        }
        val now = System.currentTimeMillis()
        // The timestamp is updated only when a report goes out, so the window counts from the last
        // report, not from the last occurrence.
        if (now - pref.getValue() > reportPeriod) {
            pref.setValue(System.currentTimeMillis())
            Log.e { "error => $error, stream source error => ${getLog(streamSource)}" }
        }
    }

    /**
     * The logcat output gets a header with the uri and content id inserted at the front; a null
     * source prints "null" in both fields.
     */
    private fun getLog(streamSource: StreamSource?): StringBuilder =
        LogTv.readProcess(StringBuilder(200), TalneMexMediaPlayerNative.CMD_LOGCAT).insert(
            0,
            "url: ${streamSource?.uri}\ncontent id:${streamSource?.id}\n[LOGCAT]\n",
        )
}

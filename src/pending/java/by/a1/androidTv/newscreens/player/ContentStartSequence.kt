/*
 * Starts one piece of content for a switch request. It waits for the media controller to connect,
 * builds a MediaPlayerStreamData and loads and prepares it. It then either seeks to a VOD resume
 * position or calls play, and waits for the player to settle. isCurrentSwitch is checked after
 * each wait and after load, so a replaced request stops quietly. A 10 s connect timeout or a 20 s
 * start timeout reports the failure and sets PlayerState.Error.
 */
package by.a1.androidTv.newscreens.player

import android.util.Log
import by.a1.androidTv.newscreens.player.state.PlayerState
import by.a1.common.player.analytics.ContentStartFailureClassifier
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.StreamData
import by.a1.common.player.data.TvContentData
import by.a1.common.player.data.VodContentData
import by.a1.mediaplayer.controller.MediaPlayerStreamData
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.utils.CrashReporter
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

private suspend fun NewPlayerViewModel.runContentStart(
    switchRequestId: Long,
    data: PlayerContentData,
    streamData: StreamData,
    requestReceivedAt: Long
) {
    // The block gives true only if a connected state arrives within 10000 ms; a timeout yields
    // null, which becomes false.
    val ready = withTimeoutOrNull(10000L) {
        mediaController.state.first { it.isConnectedState }
        true
    } ?: false

    if (!ready || !isCurrentSwitch(switchRequestId)) {
        // A stale switch returns before any reporting, so a timeout from a replaced request is
        // never reported as an error.
        if (!isCurrentSwitch(switchRequestId)) return
        val errorText = "MediaPlayer not connected"
        val exception = RuntimeException(errorText)
        // The crash title comes from contentDataState's current value, or an empty string, not
        // from data.
        CrashReporter.dispatch(
            "PlayerError",
            exception,
            contentDataState.value?.analyticsData?.title.orEmpty()
        )
        reportStartFailure(
            payloadId = data.identity.id,
            error = ContentStartFailureClassifier.timeout("player_not_connected")
        )
        mutablePlayerState.value = PlayerState.Error(errorText)
        showError(errorText)
        return
    }

    // For VOD, the genres from details are used unless they are null or empty; otherwise
    // data.genres is used. applicationName reads "deviceType: packageName (label)", with the label
    // taken from labelRes when it is nonzero, else from nonLocalizedLabel.
    val mediaStreamData = MediaPlayerStreamData(
        streamUrl = streamData.url,
        drmType = streamData.drmType,
        drmLicenseUrl = streamData.licenseServer,
        drmToken = false,
        uid = buildStreamId(data),
        isLive = streamData.isLive,
        userId = data.analyticsData.userId,
        contentType = data.analyticsData.contentType,
        contentData = when (data) {
            is TvContentData -> MediaPlayerStreamData.ChannelData(
                name = data.channelName,
                title = data.currentEventName.orEmpty(),
                genres = data.analyticsData.details?.genres.orEmpty()
            )

            is VodContentData -> MediaPlayerStreamData.VodData(
                name = data.title,
                season = data.analyticsData.details?.seasonNumber,
                title = data.episodeTitle ?: data.title,
                episode = data.analyticsData.details?.episodeNumber,
                genres = data.analyticsData.details?.genres?.ifEmpty { data.genres } ?: data.genres
            )
        },
        applicationName = "${data.analyticsData.deviceType}: ${application.applicationInfo.packageName} (${
            application.applicationInfo.let {
                if (it.labelRes != 0) application.getString(it.labelRes) ?: it.nonLocalizedLabel
                else it.nonLocalizedLabel
            }
        })",
        applicationVersion = ApplicationInfoHelper.getVersionCode(application).toString()
    )

    mediaController.load(mediaStreamData)
    // The switch is rechecked after load, so a replaced switch never goes on to prepare or play.
    if (!isCurrentSwitch(switchRequestId)) return

    val prepareStart = System.currentTimeMillis()
    mediaController.prepare()
    val prepareElapsed = System.currentTimeMillis() - prepareStart
    // Only phases longer than 100 ms are logged: a prepare taking 140 ms is logged, one taking 90
    // ms is not.
    if (prepareElapsed > 100L) {
        SentryLogcatAdapter.g(
            TAG, "switch[$switchRequestId] slow_main_phase=prepare durationMs=$prepareElapsed"
        )
    }

    // Only VOD content with a position above zero resumes. For example, 30000 seeks and sets
    // pending, while 0 or null clears pending and plays. TV content leaves the flag as it is.
    val resumePositionMs = (data as? VodContentData)?.resumePositionMs?.takeIf { it > 0 }
    if (resumePositionMs != null) {
        seekToResume(resumePositionMs)
        setResumePending(true)
    } else if (data is VodContentData) {
        setResumePending(false)
    }

    // При позиции для продолжения play() здесь не вызывается.
    if (resumePositionMs == null) {
        val playStart = System.currentTimeMillis()
        mediaController.play()
        val playElapsed = System.currentTimeMillis() - playStart
        if (playElapsed > 100L) {
            SentryLogcatAdapter.g(
                TAG, "switch[$switchRequestId] slow_main_phase=play durationMs=$playElapsed"
            )
        }
    }

    val prepared = withTimeoutOrNull(20000L) {
        // The wait ends on an error, on playbackState equal to 3, or on any positive videoWidth.
        // An error also yields true, so only a timeout takes the failure branch.
        mediaStateFlow.first { it.error != null || it.playbackState == 3 || it.videoWidth > 0 }
        true
    } ?: false
    if (!isCurrentSwitch(switchRequestId)) return

    if (!prepared) {
        val errorText = "Playback start timeout"
        val exception = RuntimeException(errorText)
        CrashReporter.dispatch(
            "PlayerError", exception, data.analyticsData.title ?: data.identity.id
        )
        reportStartFailure(
            payloadId = data.identity.id,
            error = ContentStartFailureClassifier.timeout("playback_start_timeout")
        )
        mutablePlayerState.value = PlayerState.Error(errorText)
        return
    }

    // The time runs from requestReceivedAt, so it covers the whole start.
    Log.d(
        TAG,
        "switch[$switchRequestId] content_prepared in ${System.currentTimeMillis() - requestReceivedAt}ms"
    )
}

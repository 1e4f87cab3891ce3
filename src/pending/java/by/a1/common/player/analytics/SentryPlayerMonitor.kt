package by.a1.common.player.analytics

import androidx.media3.common.Tracks
import by.a1.libplayercore.analytics.AnalyticsData
import by.a1.mediaplayer.analytics.PlayerEventListener
import io.sentry.ITransaction
import io.sentry.MeasurementUnit
import io.sentry.Sentry
import io.sentry.SpanStatus
import io.sentry.TransactionOptions

/**
 * Monitors video player's load time and sends data about it to Sentry's Performance Monitor
 */
internal class SentryPlayerMonitor(
    val analyticsData: AnalyticsData
) : PlayerEventListener {

    private var transaction: ITransaction? = null


    fun startLoadTransaction() {
        val transactionOptions = TransactionOptions().apply {
            // Don't bind the transaction to the scope
            isBindToScope = false
        }

        val transaction = Sentry.startTransaction(
            "player.load",
            "video.play",
            transactionOptions,
        )

        // Only non-null fields are attached, so a missing value leaves its key out.
        analyticsData.contentType?.let { transaction.setData("content_type", it) }
        analyticsData.contentId?.let { transaction.setData("content_id", it) }
        analyticsData.title?.let { transaction.setData("title", it) }

        this.transaction = transaction
    }

    fun cancelTransaction() {
        transaction?.finish(SpanStatus.CANCELLED)
        transaction = null
    }

    /**
     * Buffering and track changes do not touch the load transaction.
     */
    override fun onBufferingStarted() {}

    override fun onTracksChanged(tracks: Tracks) {}

    override fun onBufferingEnded() {}

    override fun onFirstFrameRendered(timeToFirstFrame: Long) {
        transaction?.run {
            // The value is passed through unchanged as milliseconds, e.g. 1250 becomes 1250.0 ms.
            setMeasurement("time_to_first_frame", timeToFirstFrame.toDouble(), MeasurementUnit.Duration.MILLISECOND)
            finish(SpanStatus.OK)
        }
        // Clearing the reference means only the first of first frame, error or cancel finishes the
        // transaction; any later callback finds null and does nothing.
        transaction = null
    }

    override fun onError(error: String) {
        transaction?.run {
            setData("player_error", error)
            finish(SpanStatus.INTERNAL_ERROR)
        }
        transaction = null
    }
}

/*
 * Builds a plain-text diagnostic log of one native playback session and hands it to logging and a
 * network test. init decides whether to record at all: the StringBuilder exists only when the
 * native player is selected and some report is wanted, and every event method does nothing while
 * it is null. Events append timestamped lines. QoS samples add a running traffic total; the first
 * 20 are written straight into the text, and later ones are kept in a queue that makeReport
 * flushes once. sendImpl, reached through send or onError, finishes the text, logs it and drops
 * the buffer, so init must run again before the next session.
 */
package com.talnemex.libtvmediaplayer;

import by.a1.common.player.qos.PlayerQOS;
import by.a1.common.player.track.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.libtvmediaplayer.verification.network.NetworkTest;
import com.talnemex.utils.LogTv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class TalneMexMediaPlayerReport {

    /**
     * The first this many QoS samples go straight into the text, and the queue keeps at most this
     * many later ones.
     */
    private final static int REPORT_QOS_CAPACITY = 20;
    private final static int REPORT_CAPACITY = 1024;
    private final static long PLAYER_QOS_EXPIRATION_TIME_MS = 5 * 60 * 1000; // 5 min

    /**
     * "HH" is a 24-hour clock, so a morning and an evening event print different hours.
     */
    private final SimpleDateFormat mTimestampFormat = new SimpleDateFormat("[HH:mm:ss.SSS] ");
    /**
     * Null means nothing is being recorded; init creates it and sendImpl sets it back to null.
     */
    private StringBuilder mBuffer = null;
    /**
     * Reference point for the "+ (ms)" figures: setDataSource sets it and onPrepared resets it, so
     * decoder and video size times count from preparation.
     */
    private long mMeasureTime = 0;
    private long mStartTime = 0;
    private long mQOSCounter = 0;
    private float mTrafficMb = 0;
    private LinkedList<QOSRow> mQOSQueue = new LinkedList<>();
    /**
     * Set once makeReport has flushed the queue; from then on onNotify ignores samples and
     * makeReport does nothing.
     */
    private boolean mReportDone = false;
    private int mBufferingTimeSecPerHour = 0;
    /**
     * Static, so a report logged only because QoS is enabled blocks the next such log for five
     * minutes across all instances.
     */
    private static long mQOSExpirationTime = 0;

    /**
     * One QoS sample with its sequence number and the cumulative traffic at that moment; once the
     * queue is full, rows are reused rather than allocated.
     */
    private class QOSRow {
        private String mTimestamp;
        private PlayerQOS mValue = new PlayerQOS();
        private float mTrafficMb = 0;
        private long mIndex = 0;

        public QOSRow() {

        }

        public void set(PlayerQOS value, long index, float trafficMb) {
            mValue.set(value);
            mIndex = index;
            mTrafficMb = trafficMb;
            // The timestamp is taken when the sample is stored, not when makeReport later writes
            // it out.
            mTimestamp = mTimestampFormat.format(new Date());
        }

        public void append(StringBuilder report) {
            if (mValue != null) {
                report.append(mTimestamp);
                // Writes for example "[14:03:07.120] qos[3] 1.50 (mb) " followed by the sample's
                // own text.
                report.append(String.format("qos[%d]", mIndex));
                report.append(String.format(" %.2f (mb) ", mTrafficMb));
                mValue.append(report);
            }
        }
    }

    public TalneMexMediaPlayerReport() {
        // Seeds the queue with the head row that onNotify reuses for the first 20 samples.
        mQOSQueue.add(new QOSRow());
    }


    @Override
    public String toString() {
        // Side effect: flushes the queued samples and sets mReportDone, so samples after this are
        // no longer recorded.
        makeReport();
        return mBuffer != null ? mBuffer.toString() : null;
    }

    public void init() {
        mBuffer = null;
        mBufferingTimeSecPerHour = 0;
        mReportDone = false;
        mQOSCounter = 0;
        mTrafficMb = 0;
        mQOSQueue.clear();
        mQOSQueue.add(new QOSRow());
        if (PlayerUtils.isNativeSelected() && isNeedReport()) {
            mBuffer = new StringBuilder();
            mBuffer.ensureCapacity(REPORT_CAPACITY);
        }
    }

    public void onNotify(PlayerQOS qos) {
        if (mBuffer != null && !mReportDone) {

            mBufferingTimeSecPerHour = qos.getBufferingTimeSecPerHour();
            // Bytes are summed as MiB, e.g. 3145728 bytes adds 3.00.
            mTrafficMb += qos.getNetDownloadBytes() / 1024.f / 1024.f;

            // The counter is 0..19 before the increment, so rows indexed 1 to 20 are written at
            // once, each overwriting the same head row.
            if (mQOSCounter++ < REPORT_QOS_CAPACITY) {
                QOSRow row = mQOSQueue.getFirst();
                row.set(qos, mQOSCounter, mTrafficMb);
                row.append(mBuffer);
            } else {
                QOSRow row;

                // The queue starts with the head row indexed 20 and grows to 20 rows, then the
                // oldest row is polled and reused; after 45 samples it holds indices 26 to 45.
                if (mQOSQueue.size() >= REPORT_QOS_CAPACITY) {
                    row = mQOSQueue.poll();
                } else {
                    row = new QOSRow();
                }

                row.set(qos, mQOSCounter, mTrafficMb);
                mQOSQueue.add(row);
            }
        }
    }

    public void send() {
        makeReport();
        sendImpl(mBufferingTimeSecPerHour);
    }

    public void setDataSource(String uri) {
        if (mBuffer != null) {
            appendTimestamp();
            mBuffer.append("setDataSource: " + uri + "\n");

            mMeasureTime = System.currentTimeMillis();
        }
    }

    public void onPrepared(TalneMexMediaPlayerNative player) {
        if (mBuffer == null)
            return;

        if (player.getPlayerType() == 1)
            setReady();

        appendTimestamp();
        mBuffer.append("Prepared + " + (System.currentTimeMillis() - mMeasureTime) + "(ms)\n");
        mMeasureTime = System.currentTimeMillis();

        for (PlayerTrackInfo info : player.getTracks()) {
            appendTimestamp();
            mBuffer.append(info.toString() + "\n");
        }
    }

    public void onError(int what, int extra, StringBuilder callstack_log, boolean need_send) {
        if (mBuffer != null) {
            // With need_send the recorded session text is discarded, so the report holds only the
            // call stack and the error.
            if (need_send)
                mBuffer.setLength(0);

            mBuffer.append(callstack_log);
            mBuffer.append("\nError: (what: " + what + " extra: " + extra + ")\n");

            // Sent with -1 as the buffering time and without makeReport, so queued QoS rows are
            // not included.
            sendImpl(-1);
        }
    }

    public void onInfo(int what, int extra) {
        // -1300: decoder started successfully
        if (what == TalneMexMediaPlayer.MEDIA_INFO_DEVICE_DECODER_SUCCESS)
            setReady();

        if (mBuffer != null) {
            if (what == TalneMexMediaPlayer.MEDIA_INFO_DEVICE_DECODER_SUCCESS) {
                appendTimestamp();
                // extra 0 is labelled video, any other value audio.
                mBuffer.append("Decoder ").append(extra == 0 ? "video" : "audio").append(" success + ")
                        .append(System.currentTimeMillis() - mMeasureTime + "(ms)\n");
            }
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        if (mBuffer != null) {
            appendTimestamp();
            mBuffer.append("VideoSizeChanged + " + (System.currentTimeMillis() - mMeasureTime) + "(ms) " + width + "x" + height + " \n");
        }
    }

    private void setReady() {
        mStartTime = System.currentTimeMillis();
    }

    private void sendImpl(int bufferingTimeSecPerHour) {
        if (mBuffer == null) return;

        mBuffer.append("\nHas player info: " + PlayerUtils.hasPlayerInfo());
        mBuffer.append("\nBuffering time: " + bufferingTimeSecPerHour + "(sec per hour)\n");

        String report = mBuffer.toString();

        // && binds tighter than ||, so an explicit report request alone is enough to start the
        // network test.
        if (PlayerUtils.getQOSBufferingThreshold() > 0 && PlayerUtils.isQOSEnabled(bufferingTimeSecPerHour) || PlayerUtils.isNeedReport())
            NetworkTest.start(report, PlayerUtils.isNeedReport());

        if (PlayerUtils.isNeedReport() || PlayerUtils.hasPlayerInfo()) {
            LogTv.e(this.getClass().getName(), report);
        } else if (PlayerUtils.isQOSEnabled(bufferingTimeSecPerHour) && System.currentTimeMillis() > mQOSExpirationTime) {
            LogTv.e(getClass().getName(), report);
            mQOSExpirationTime = System.currentTimeMillis() + PLAYER_QOS_EXPIRATION_TIME_MS;
        }

        // The one-shot report request is cleared after every send.
        PlayerUtils.needReport(false);

        mBuffer = null;
    }

    private boolean isNeedReport() {
        return PlayerUtils.hasPlayerInfo() || PlayerUtils.isQOSEnabled() || PlayerUtils.isNeedReport();
    }

    private void makeReport() {
        if (mBuffer == null || mReportDone || mQOSQueue.isEmpty())
            return;

        mBuffer.append("...................\n");

        for (QOSRow row : mQOSQueue) {
            // Rows indexed 20 or less were already written by onNotify, so only the later ones are
            // added after the separator.
            if (row.mIndex > REPORT_QOS_CAPACITY)
                row.append(mBuffer);
        }

        mReportDone = true;
    }

    private void appendTimestamp() {
        if (mBuffer != null)
            mBuffer.append(mTimestampFormat.format(new Date()));
    }
}

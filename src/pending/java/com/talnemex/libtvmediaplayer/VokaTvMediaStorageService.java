/*
 * Android bound service that runs offline-storage operations on a native player and turns its
 * callbacks and progress into listener calls and a foreground notification. Clients bind, take the
 * service from LocalBinder, set a DownloadListener and call the storage methods; each of these
 * first runs createPlayer, which builds the player on demand and registers this service for info,
 * prepared and error callbacks. Info code -1200 becomes onProgress, and errors from the player or
 * from caught exceptions become onError. setNotificationTitle and showNotification must run before
 * updateNotification has any visible effect. Unbinding releases the player.
 */
package com.talnemex.libtvmediaplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import by.a1.commonUtils.notifications.NotificationsHelper;
import by.a1.libTvMediaPlayer.R;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.libapplication.ApplicationBase;
import by.a1.common.player.track.PlayerTrackInfo;
import by.a1.common.offline.StorageTrackInfo;
import com.talnemex.utils.LogTv;

import java.io.IOException;

public class VokaTvMediaStorageService extends Service
        implements MediaPlayerNative.OnInfoListener,
        MediaPlayerNative.OnPreparedListener,
        MediaPlayerNative.OnErrorListener {

    private final static int NOTIFICATION_ID = 999;

    public static final int STATE_ERROR = -1;
    public static final int STATE_ERROR_MEDIA_UNMOUNTED = -3;
    public static final int STATE_ERROR_NOT_ENOUGH_SPACE = -5;
    public static final int STATE_ERROR_CONTENT_UNAVAILABLE = -7;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ADDED = 1;
    public static final int STATE_IN_PROGRESS = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;

    public static final int STORAGE_UKNOWN = 0;
    public static final int STORAGE_INTERNAL = 1;
    public static final int STORAGE_SD = 2;
    public static final int STORAGE_EXTERNAL = 3;

    public interface DownloadListener {
        void onPrepared();

        void onError(int what, int extra);

        void onProgress(int progress);
    }

    /**
     * Optional; every callback checks it for null, so events that arrive before
     * setDownloadListener are only logged.
     */
    private DownloadListener mDownloadListener = null;
    private MediaPlayerNative mPlayer = null;
    /**
     * Progress at the first updateNotification since the service was created or resetDownload ran,
     * -1 until then; together with mStartTime it is the base of the rate estimate.
     */
    private int mStartProgress = -1;
    private long mStartTime = 0L;

    /**
     * Creates the player if needed, but unlike a direct createPlayer call it does not rerun
     * setContext or the listener setup when a player already exists.
     */
    public MediaPlayerNative getPlayer() {

        if (mPlayer == null)
            createPlayer();

        return mPlayer;
    }

    public void setDownloadListener(final DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    /**
     * An IOException is logged and reported to the listener as onError with what and extra set to 0.
     */
    public void setDataSourceAndPrepareAcync(final String path, final String title)
    {
        createPlayer();
        try {
            mPlayer.setDataSourceStorage(path, title);
            // Completion arrives later through onPrepared, which forwards it to the listener.
            mPlayer.prepareAcyncStorage();
        } catch (IOException e) {
            LogTv.e(this, "[TalneMexMediaStorageService] ERROR setDataSourceAndPrepareAsync: " + e.getMessage());
            onError(mPlayer, 0, 0);
        }
    }

    public void startDownload(int start_at, int end_at) {
        try {
            // Any exception, including one from player creation, is logged and reported as onError
            // with what and extra 0.
            createPlayer();

            if (mPlayer != null) {
                mPlayer.setStorage(start_at);
                mPlayer.saveStorage(end_at);
            }
        } catch (Exception e) {
            LogTv.e(this, e);
            onError(mPlayer, 0, 0);
        }
    }

    public void resetDownload() {
        // Drops the player so the next operation creates a fresh one, and clears the progress base
        // so the next estimate starts over.
        release();
        mStartProgress = -1;
        cancelNotification();
    }

    public void removeDownload(final String id) {
        createPlayer();
        mPlayer.removeStorage(id);
    }

    public boolean isExistDownload(final String id) {
        createPlayer();
        return mPlayer.isExistDownload(id);
    }

    /**
     * Synchronized like createPlayer, so a release and a creation on this service never run at the
     * same time.
     */
    public synchronized void release() {
        reset();

        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void reset() {
        if (null != mPlayer)
            mPlayer.reset();
    }

    public StorageTrackInfo[] getStorageTracks() {
        return getStorageTrackById(null);
    }

    public StorageTrackInfo[] getStorageTrackById(final String id)
    {
        createPlayer();
        return getStorageTracks(id);
    }

    public PlayerTrackInfo[] getTracks()
    {
        createPlayer();
        // Returns an empty array rather than null when there is no player.
        PlayerTrackInfo[] tracks = new PlayerTrackInfo[0];

        if (mPlayer != null)
            tracks = TalneMexMediaPlayerNative.toPlayerTracks(mPlayer.getTracks(), false);

        return tracks;
    }

    /**
     * Never returns null: the result is an empty array when there is no player or the native call
     * gives null or no entries, otherwise one StorageTrackInfo per entry built from its id,
     * duration and expiration date.
     */
    private StorageTrackInfo[] getStorageTracks(final String id) throws IllegalStateException {
        StorageTrackInfo[] ret = new StorageTrackInfo[0];

        if (mPlayer == null)
            return ret;

        MediaPlayerNative.StorageInfo[] infos = mPlayer.getStorageTracks(id);

        if (infos != null && infos.length > 0) {
            ret = new StorageTrackInfo[infos.length];

            for (int i = 0, size = ret.length; i < size; i++) {
                ret[i] = new StorageTrackInfo(infos[i].mId, infos[i].mDuration, infos[i].mExpirationDate);
            }
        }

        return ret;
    }

    protected final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public VokaTvMediaStorageService getService() {
            return VokaTvMediaStorageService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    /**
     * Returned from onUnbind; false means the system does not call onRebind when a client binds
     * again.
     */
    boolean mAllowRebind = false;

    @Override
    public boolean onUnbind(Intent intent) {

        release();
        return mAllowRebind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        if (PlayerTestMode.getInstance().isTestMode()) {
            Toast.makeText(this, "TalneMexMediaStorageService starting", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onInfo(MediaPlayerNative mp, int what, int extra) {
        LogTv.i(this, "[TalneMexMediaStorageService] onInfo: " + what + " extra: " + extra);

        switch (what) {
            // -1200: download progress, extra carries the progress value
            case -1200:
                if (mDownloadListener != null) {
                    mDownloadListener.onProgress(extra);
                }
                break;
        }
        // Every info event is reported back as handled, whatever its code.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayerNative mp){
        LogTv.d(this, "[TalneMexMediaStorageService] onPrepared");

        if (mDownloadListener != null) {
            mDownloadListener.onPrepared();
        }
    }

    @Override
    public boolean onError(MediaPlayerNative mp, int what, int extra){
        LogTv.d(this, "[TalneMexMediaStorageService] onError:" + what + " extra:" + extra);

        if (mDownloadListener != null)
            mDownloadListener.onError(what, extra);

        // The player gets false for every error, after the listener has been told.
        return false;
    }

    private String mTitle;
    private String mSubTitle;
    private NotificationCompat.Builder mNotification;
    PendingIntent mNotificationIntent;
    PendingIntent mPauseIntent;

    public void setNotificationTitle(String title, String subTitle) {
        mTitle = title;
        mSubTitle = subTitle;
    }

    public void setNotificationIntent(PendingIntent notificationIntent) {
        mNotificationIntent = notificationIntent;
    }

    public void setPauseIntent(PendingIntent pauseIntent) {
        mPauseIntent = pauseIntent;
    }

    public void showNotification() {

        // Without a title no notification is created, and updateNotification then keeps returning
        // early.
        if (TextUtils.isEmpty(mTitle)) return;

        createNotification(android.R.drawable.ic_media_pause, "");
    }

    public void updateNotification(int progress, int total) {

        // The first call after creation or resetDownload fixes the start point even if no
        // notification exists yet, so the rate covers everything since then.
        if (mStartProgress < 0) {
            mStartProgress = progress;
            mStartTime  = System.currentTimeMillis();
        }

        if (mNotification == null) return;

        int progressEstimate = progress - mStartProgress;
        String time = "";

        if (progressEstimate > 0) {
            // progress and total are shown as megabytes, so this is the remaining amount in
            // kilobytes, and downloadRate below is in kilobytes per second.
            int progressSec = ((total - progress) * 1024);
            long currentTime = System.currentTimeMillis();
            long deltaTimeSec = (currentTime - mStartTime) / 1000L;
            int elapseTime = (int) deltaTimeSec;

            // An estimate needs new progress and at least one whole second since the start point;
            // otherwise no time text is appended.
            if (elapseTime > 0) {
                int downloadRate = progressEstimate * 1024 / elapseTime;
                if (downloadRate > 0) {
                    // Example: start at 100 of 650, then 150 ten seconds later: the rate is
                    // 50*1024/10 = 5120, the remainder is 500*1024 = 512000, and 512000/5120 = 100
                    // s, so a point 100000 ms ahead is formatted by DateUtils as a relative span.
                    int timeLeftEstimate = ((progressSec / downloadRate) * 1000);
                    time = ", " + DateUtils.getRelativeTimeSpanString(
                            currentTime + timeLeftEstimate,
                            currentTime,
                            0,
                            131072);
                }
            }
        }

        String mb = getResources().getString(R.string.mb);
        String text =  String.format("%d %s / %d %s", progress, mb, total, mb) + time;
        mNotification.setContentText(text);
        mNotification.setProgress(total, progress, false);

        // API 29 and later need the data-sync foreground type; calling startForeground again with
        // the same id replaces the shown notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(NOTIFICATION_ID, mNotification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        else
            startForeground(NOTIFICATION_ID, mNotification.build());
    }

    public void cancelNotification() {

        // Removes the notification and leaves the foreground state; with mNotification null,
        // updateNotification returns early until showNotification runs again, while mStartProgress
        // is kept.
        stopForeground(true);
        mNotification = null;
    }

    private void createNotification(int icon, CharSequence text) {

        mNotification = NotificationsHelper.getDefaultBuilder(this);
        mNotification
                .setContentTitle(mTitle)
                .setContentText(mSubTitle)
                .setTicker(mTitle)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(mNotificationIntent);

        // The bar stays indeterminate until the first updateNotification sets real values, and
        // only-alert-once keeps later updates from alerting again.
        mNotification.setProgress(100, 0, true);
        mNotification.setOnlyAlertOnce(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(NOTIFICATION_ID, mNotification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        else
            startForeground(NOTIFICATION_ID, mNotification.build());
    }

    /**
     * Synchronized with release. A player is built only when none exists, but setContext is called
     * every time, and the three listeners are registered only when it returns true.
     */
    private synchronized void createPlayer() {
        if (mPlayer == null)
            mPlayer = TalneMexMediaPlayerNative.create(null);

        Context c = ApplicationBase.getInstance().getApplicationContext();
        if (mPlayer.setContext(c)) {
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnErrorListener(this);
        }
    }
}

package com.talnemex.libmediaplayercommon.base.player.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import by.a1.commonUtils.PreferenceUtil;

import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.connectivity.ConnectionStatus;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import by.a1.common.player.track.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfoUtils;
import com.talnemex.libmediaplayercommon.base.states.MediaPlayerEventsLogger;
import com.talnemex.utils.LogTv;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.List;

public class PlayerUtils {
    public static final int PLAYER_TYPE_ANDROID_SYSTEM = 0;
    public static final int PLAYER_TYPE_OMX = 1;
    public static final int PLAYER_TYPE_MEDIACODEC = 2;
    public static final int PLAYER_TYPE_MEDIACODEC_AUDIO = 3;
    /**
     * Used as a lower bound: getPlayerType(int) with DRM forced and getDRMPlayerType replace any
     * type below this value with PLAYER_TYPE_MEDIACODEC.
     */
    public static final int PLAYER_TYPE_NATIVE = 1;
    public static final int PLAYER_TYPE_ANDROID = 5;
    public static final int PLAYER_TYPE_EXO = 9;
    public static final int PLAYER_TYPE_IVI = 10;
    public static final int PLAYER_TYPE_WITH_JAVAS_LOADER = 6;

    /**
     * Stored under KEY_PLAYER_INFO; hasPlayerInfo returns true for either of the two enabled
     * modes.
     */
    public static final int PLAYER_INFO_DISABLE = 0;
    public static final int PLAYER_INFO_ENABLE_HIDE = 1;
    public static final int PLAYER_INFO_ENABLE_SHOW = 2;

    /**
     * Stored through setPlayerRender; getPlayerRender falls back to PLAYER_RENDER_SURFACE when
     * nothing is stored.
     */
    public static final int PLAYER_RENDER_SURFACE = 0;
    public static final int PLAYER_RENDER_SURFACE_TEXTURE = 1;

    /**
     * Written under the VIDEO_QUALITY key by setPlayerTypeAndQuality.
     */
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_HIGH = 1;
    public static final int QUALITY_UNDEFINED = -1;

    public static final int PLAYER_TYPE_UNDEFINED = -1;
    public static final String VIDEO_QUALITY = "videoQuality";

    public static final String DISPLAY_WIDTH = "dispWv2";
    public static final String DISPLAY_HEIGHT = "dispHv2";

    /**
     * key that is used for storing player type
     */
    private static final String KEY_PLAYER_TYPE = "player_type_";
    /**
     * key for storing which player type must be used for playing protected content
     */
    private static final String KEY_PLAYER_TYPE_DRM = "player_type_drm_";
    /**
     * key for storing is widevine supported
     */
    private static final String KEY_PLAYER_WIDEVINE_SUPPORTED = "player_widevine_supported_";
    /**
     * key for storing the player proxy as host:port
     */
    private static final String KEY_PLAYER_PROXY = "player_proxy_";
    /**
     * Read by canChangePlayerType with a default of true, so the system player stays selectable
     * until setAvailablePlayers(false) is stored.
     */
    private static final String KEY_PLAYER_AVAILABLE_STANDART = "player_available_standart_";

    /**
     * key for player info mode
     */
    private final static String KEY_PLAYER_INFO = "player_info_";
    private final static String KEY_PLAYER_RENDER = "player_render_";
    private final static String KEY_PLAYER_VOLUME_BOOST = "player_volume_boost_";

    /**
     * isStorageSource matches only this exact string, and isSupportedSource accepts it for native
     * players.
     */
    private static final String STORAGE_URL = "http://uri.storage";

    /**
     * PLAYER_TYPE_UNDEFINED means not loaded yet; getPlayerType(int) fills it lazily from
     * preferences. setTemporaryPlayerType changes only this field, so the stored choice survives
     * and resetTemporaryPlayerType restores it.
     */
    private static int mPlayerType = PLAYER_TYPE_UNDEFINED;

    /**
     * When true, getPlayerType(int) ignores mPlayerType and resolves the DRM player type instead.
     */
    private static boolean mEnableDrmPlayer;
    private static boolean mEnableReport;
    private static boolean mIsAdaptiveIgnore;

    /**
     * Returned by getProtocol(int) only for types from PLAYER_TYPE_MEDIACODEC up.
     */
    private static String mProtocol = "dash";

    /**
     * -1 QOS disabled
     */
    private static int mQOSBufferingThreshold = -1;

    private static final String TAG = "utils";

    public static synchronized void setAvailablePlayers(boolean enable) {
        PreferenceUtil.putBool(KEY_PLAYER_AVAILABLE_STANDART, enable);
    }

    public static synchronized void needReport(boolean enable) {
        mEnableReport = enable;
    }

    public static synchronized boolean isNeedReport() {
        return mEnableReport;
    }

    public static synchronized void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public static synchronized String getProtocol(int playerType) {
        // Types below PLAYER_TYPE_MEDIACODEC (values 0 and 1, and -1) get hls. For example, type 2
        // or 9 gets whatever setProtocol stored, dash by default.
        return playerType < PLAYER_TYPE_MEDIACODEC ? "hls" : mProtocol;
    }

    public static synchronized String getProtocol(final String drm, int playerType) {
        // The DRM scheme overrides the player type: widevine forces dash, and verimatrix or
        // clearkey force hls. Any other value, null included, falls back to
        // getProtocol(playerType).
        if ("widevine".equals(drm)) {
            return "dash";
        }
        if ("verimatrix".equals(drm) || "clearkey".equals(drm)) {
            return "hls";
        }
        return getProtocol(playerType);
    }

    public static synchronized void setAdaptiveIgnoreFlag(boolean ignore) {
        mIsAdaptiveIgnore = ignore;
    }

    public static synchronized boolean isAdaptiveIgnore() {
        return mIsAdaptiveIgnore;
    }

    public static String[] getProxy() {
        // A stored "proxyhost:8080" gives ["proxyhost", "8080"], while "proxyhost" gives
        // ["proxyhost", null]. Text after a second colon is dropped. Returns null when nothing, or
        // an empty string, is stored.
        String proxy = PreferenceUtil.getString(KEY_PLAYER_PROXY, null);
        if (TextUtils.isEmpty(proxy)) {
            return null;
        } else {
            String[] strs = proxy.split(":");
            String[] p = new String[2];
            if (strs.length > 0) p[0] = strs[0];
            if (strs.length > 1) p[1] = strs[1];
            return p;
        }
    }

    public static void setProxy(String proxy) {
        PreferenceUtil.setString(KEY_PLAYER_PROXY, proxy);
    }

    public static synchronized void setQOS(int qosBufferingThreshold) {
        mQOSBufferingThreshold = qosBufferingThreshold;
    }

    public static synchronized boolean isQOSEnabled() {
        // Reads mPlayerType directly, so it stays false while that field is still
        // PLAYER_TYPE_UNDEFINED (-1), before getPlayerType or a setter has run; the DRM flag is
        // not consulted.
        return mQOSBufferingThreshold >= 0 && mPlayerType >= PlayerUtils.PLAYER_TYPE_MEDIACODEC;
    }

    public static synchronized boolean isQOSEnabled(int value) {
        // With the threshold at -1, every value from -1 up returns true, so this result alone does
        // not tell whether QOS is on.
        return value >= mQOSBufferingThreshold;
    }

    public static synchronized int getQOSBufferingThreshold() {
        return mQOSBufferingThreshold;
    }

    public static synchronized void setPlayerType(int playerType) {
        // Updates both the cached type and the stored preference, unlike setTemporaryPlayerType.
        mPlayerType = playerType;
        PreferenceUtil.setInt(KEY_PLAYER_TYPE, playerType);
    }

    public static synchronized void setTemporaryPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public static synchronized void resetTemporaryPlayerType() {
        // Falls back to the default player code when no type is stored, discarding any temporary
        // override.
        mPlayerType = PreferenceUtil.getInt(KEY_PLAYER_TYPE, getDefaultPlayerCode());
    }

    public static boolean canChangePlayerType(int playerType) {
        // Only the system player can be refused, and only after setAvailablePlayers(false) was
        // stored; every other type is allowed.
        return (playerType != PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM
                    || PreferenceUtil.getBool(KEY_PLAYER_AVAILABLE_STANDART, true));
    }

    /**
     * force using drm player
     */
    public static synchronized void forceDrmPlayer(boolean isEnable) {
        mEnableDrmPlayer = isEnable;
    }

    /**
     * get current player type
     */
    public static synchronized int getPlayerType(int playerDefaultType) {
        // With the DRM flag on, the stored DRM type wins, then the stored general type, then
        // playerDefaultType. A value below PLAYER_TYPE_NATIVE becomes MEDIACODEC, so a stored
        // system type 0 yields 2. This branch neither reads nor updates mPlayerType.
        if (mEnableDrmPlayer) {
            int drmType = PreferenceUtil.getInt(KEY_PLAYER_TYPE_DRM, PLAYER_TYPE_UNDEFINED);
            if (drmType == PLAYER_TYPE_UNDEFINED) {
                drmType = PreferenceUtil.getInt(KEY_PLAYER_TYPE, playerDefaultType);
            }
            return drmType < PlayerUtils.PLAYER_TYPE_NATIVE ? PlayerUtils.PLAYER_TYPE_MEDIACODEC : drmType;
        } else {
            if (mPlayerType == PLAYER_TYPE_UNDEFINED) {
                 // Loaded once; later calls return the cached value even when a different
                 // playerDefaultType is passed.
                 mPlayerType = PreferenceUtil.getInt(KEY_PLAYER_TYPE, playerDefaultType);
            }
            return mPlayerType;
        }
    }

    public static boolean isPlayertDashWidevineSupported() {
        // Requires the DRM player type to be exactly MEDIACODEC_AUDIO. The stored flag defaults to
        // true, and its key carries the app version code, so each new version starts with no
        // stored value.
        return getDRMPlayerType() == PLAYER_TYPE_MEDIACODEC_AUDIO &&
                PreferenceUtil.getBool(getKeyWithVersionCode(KEY_PLAYER_WIDEVINE_SUPPORTED), true);
    }

    public static void setPlayertDashWidevineSupported(boolean isSupported) {
        PreferenceUtil.putBool(getKeyWithVersionCode(KEY_PLAYER_WIDEVINE_SUPPORTED), isSupported);
    }

    public static boolean isHlsEnabled(List<IMediaPlayer.Stream> streams) {
        // isDeviceHlsSupported returns true unconditionally, so this reduces to whether any stream
        // in the list is HLS.
        return isDeviceHlsSupported() && isStreamAvailable(streams, IMediaPlayer.StreamType.STREAM_TYPE_HLS);
    }

    public static boolean isDashEnabled(List<IMediaPlayer.Stream> streams) {
        return isPlayertDashWidevineSupported() && isStreamAvailable(streams, IMediaPlayer.StreamType.STREAM_TYPE_MPEG_DASH);
    }

    private static boolean isStreamAvailable(List<IMediaPlayer.Stream> streams, IMediaPlayer.StreamType streamType) {
        // A null list counts as no streams; an empty list also yields false.
        if (streams == null) {
            return false;
        }
        for (IMediaPlayer.Stream stream : streams) {
            if (stream.getStreamType() == streamType) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceHlsSupported() {
        return true;
    }

    /**
     * Method to recreate surface view holder
     */
    public static boolean recreateSurfaceHolder(Context context, final SurfaceView surfaceView, final SurfaceHolder.Callback callback) {
        // Acts only for an Activity context that is not finishing; otherwise returns false without
        // touching the view. A true result means the work was posted to the UI thread, not that it
        // has run.
        if (context != null && surfaceView != null) {
            Activity act = null;
            if (context instanceof Activity) {
                act = (Activity)context;
            }
            if (act != null && !act.isFinishing()) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SurfaceHolder holder = surfaceView.getHolder();
                        surfaceView.setVisibility(View.INVISIBLE);
                        if (callback != null) {
                            // Removing before adding leaves the callback registered once even if
                            // it was already attached.
                            holder.removeCallback(callback);
                            holder.addCallback(callback);
                        }
                        surfaceView.setVisibility(View.VISIBLE);
                        System.gc();
                    }
                });
                return true;
            }
        }
        return false;
    }

    public static boolean isFileSource(String source) {
        return !TextUtils.isEmpty(source) && source.startsWith("file://");
    }

    protected static boolean isHLSSource(String source) {
        boolean isHLS = false;
        if (!TextUtils.isEmpty(source)) {
            // Any http, https or file URL containing ".m3u8" anywhere matches, including in the
            // query string.
            isHLS = (source.startsWith("http://")
                    ||  source.startsWith("https://")
                    ||  source.startsWith("file://"))
                    && source.contains(".m3u8");
        }
        return isHLS;
    }

    public static boolean isDASHSource(String source) {
        boolean isDash = false;
        if (!TextUtils.isEmpty(source)) {
            isDash = (source.startsWith("http://")
                    || source.startsWith("https://")
                    || source.startsWith("file://"))
                    && (source.contains(".mpd") || source.contains("youtube.com"));
        }
        return isDash;
    }

    public static boolean isMulticastSource(String source) {
        return !TextUtils.isEmpty(source) && source.startsWith("udp://");
    }

    public static boolean isSmoothStreamingSource(String source) {
        boolean isSmoothStreaming = false;
        if (!TextUtils.isEmpty(source)) {
            isSmoothStreaming = (source.startsWith("http://")
                    || source.startsWith("https://")
                    || source.startsWith("file://"))
                    && source.contains(".ism");
        }
        return isSmoothStreaming;
    }

    public static boolean isStorageSource(String url) {
        // Exact string match only; a trailing slash or extra query makes it false.
        return !TextUtils.isEmpty(url) && TextUtils.equals(url, STORAGE_URL);
    }

    public static boolean isSupportedSource(String url, int player) {
        boolean isSupported = false;
        if (!TextUtils.isEmpty(url)) {
            if (isNative(player)) {
                isSupported = isHLSSource(url) || isSmoothStreamingSource(url) || isDASHSource(url) || isStorageSource(url);
            } else {
                isSupported = true;
            }
        }
        return isSupported;
    }

    public static boolean isMulticastSupported(String url) {
        // Allowed only for MediaCodec-or-higher types and when the connection status is anything
        // other than Wi-Fi.
        return getPlayerType() >= PlayerUtils.PLAYER_TYPE_MEDIACODEC
                && ConnectionManager.getStatus() != ConnectionStatus.CONNECTED_WIFI;
    }

    public static void setAudioManagerVolume(AudioManager audioManager, int streamType, int volume) {
        if (audioManager != null) {
            boolean hasHeadphones = false;
            // The volume UI is shown only when a wired headset or Bluetooth A2DP output is active;
            // otherwise the change is silent. Exceptions from setStreamVolume are logged and
            // swallowed.
            if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
                hasHeadphones = true;
            }

            int flags = 0;
            if (hasHeadphones) {
                flags = AudioManager.FLAG_SHOW_UI;
            }

            try {
                audioManager.setStreamVolume(streamType, volume, flags);
            } catch (Exception e) {
                LogTv.d(PlayerUtils.class.getName(), e);
            }
        }
    }

    public static void onSpbPlayerCreated(TalneMexMediaPlayer mediaPlayer) {
        // The events logger is attached at creation time only, so a player created while no logger
        // is active never gets one.
        if (LogTv.hasActiveLoggers()) {
            mediaPlayer.addMediaPlayerEventsListener(new MediaPlayerEventsLogger());
        }
    }

    public static boolean isNative(IMediaPlayer mediaPlayer) {
        // Any type above system (0) counts as native, including EXO, IVI and the javas-loader
        // type.
        return mediaPlayer.getPlayerType() > PLAYER_TYPE_ANDROID_SYSTEM;
    }

    public static boolean isNativeSelected() {
        return getPlayerType() > PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM;
    }

    public static boolean isSystemSelected() {
        return getPlayerType() == PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM;
    }

    public static boolean isHttp(String url) {
        boolean isHttp = false;
        if (!TextUtils.isEmpty(url)) {
            // Plain prefix check, so https URLs match too.
            isHttp = url.startsWith("http");
        }
        return isHttp;
    }

    public static String getPlayerName(){
        return  getPlayerName(getPlayerType());
    }

    public static String getPlayerName(int playerType){
        // Known types map to short labels; anything else, such as -1, becomes "unknown(-1)".
        if(playerType == PLAYER_TYPE_ANDROID_SYSTEM){
            return "system";
        } else if(PLAYER_TYPE_OMX == playerType){
            return "mc_audio";
        } else if(PLAYER_TYPE_MEDIACODEC == playerType){
            return "mc";
        } else if(PLAYER_TYPE_MEDIACODEC_AUDIO == playerType){
            return "mc_audio";
        } else if(PLAYER_TYPE_ANDROID == playerType){
            return "android";
        } else if(PLAYER_TYPE_EXO == playerType){
            return "exo";
        } else if(PLAYER_TYPE_IVI == playerType){
            return "ivi";
        } else if(PLAYER_TYPE_WITH_JAVAS_LOADER == playerType){
            return "with_javas_loader";
        }
        return "unknown(" + String.valueOf(playerType) + ")";
    }


    public static int getDRMPlayerType() {
        int drmType = PreferenceUtil.getInt(KEY_PLAYER_TYPE_DRM, PLAYER_TYPE_UNDEFINED);
        if (drmType == PLAYER_TYPE_UNDEFINED) {
            // The fallback goes through getPlayerType(), which itself honours the DRM flag and the
            // cached mPlayerType.
            drmType = PlayerUtils.getPlayerType();
        }
        // The result is never below PLAYER_TYPE_NATIVE: 0 or -1 become PLAYER_TYPE_MEDIACODEC.
        return drmType < PlayerUtils.PLAYER_TYPE_NATIVE ? PlayerUtils.PLAYER_TYPE_MEDIACODEC : drmType;
    }

    public static int getPlayerType() {
        return getPlayerType(getDefaultPlayerCode());
    }

    public static void setDRMPlayerType(int playerType) {
        PreferenceUtil.setInt(KEY_PLAYER_TYPE_DRM, playerType);
    }

    public static void setPlayerInfo(int playerInfo) {
        PreferenceUtil.setInt(KEY_PLAYER_INFO, playerInfo);
    }

    public static int getPlayerInfo() {
        return PreferenceUtil.getInt(KEY_PLAYER_INFO, PLAYER_INFO_DISABLE);
    }

    public static boolean hasPlayerInfo() {
        return getPlayerInfo() != PLAYER_INFO_DISABLE;
    }

    public static void setPlayerRender(int render) {
        PreferenceUtil.setInt(KEY_PLAYER_RENDER, render);
    }

    public static int getPlayerRender() {
        return PreferenceUtil.getInt(KEY_PLAYER_RENDER, PLAYER_RENDER_SURFACE);
    }

    public static void setPlayerTypeAndQuality(int playerType, int quality) {
        // Only the stored type changes. Once getPlayerType has cached a value, it keeps returning
        // the old one until setPlayerType or resetTemporaryPlayerType runs.
        PreferenceUtil.setInt(KEY_PLAYER_TYPE, playerType);
        PreferenceUtil.setInt(VIDEO_QUALITY, quality);
    }

    public static void setVolumeBoost(int value) {
        PreferenceUtil.setInt(KEY_PLAYER_VOLUME_BOOST, value);
    }

    /**
     * Checks whether the given player type is a native player
     */
    public static boolean isNative(int player) {
        return player > PLAYER_TYPE_ANDROID_SYSTEM;
    }

    public static int findClosestBandwidthIndex(PlayerTrackInfo[] tracks, int bandwidth) {
        return findClosestBandwidthIndex(Arrays.asList(tracks), bandwidth);
    }

    /**
     * Returns -1 when bandwidth is negative or no video track has a positive bitrate. Ties keep the
     * earliest index. For example, bitrates 500, 1000 and 2000 with bandwidth 1200 give differences 700,
     * 200 and 800, so the result is index 1.
     */
    public static int findClosestBandwidthIndex(List<PlayerTrackInfo> tracks, int bandwidth) {
        int closestIndex = -1;
        if (bandwidth >= 0) {
            int diff = Integer.MAX_VALUE;
            for (int i = 0; i < tracks.size(); i++) {
                PlayerTrackInfo track = tracks.get(i);
                if (track.isVideoTrack()) {
                    int trackDiff = track.getBitrate();
                    // Tracks with zero or negative bitrate are skipped, so they can never be
                    // chosen.
                    if (trackDiff > 0) {
                        trackDiff = Math.abs(bandwidth - trackDiff);
                        if (trackDiff < diff) {
                            diff = trackDiff;
                            closestIndex = i;
                        }
                    }
                }
            }
        }
        LogTv.d(PlayerUtils.class.getName(), "findClosestBandwidthIndex bandwidth= ",bandwidth," closestIndex = ", closestIndex);
        return closestIndex;
    }

    public static void putPlaybackToStorage(String id, int newProgress, int duration, boolean isMovie) {
        LogTv.d("WatchProgressTag", "putPlaybackToStorage id = ", id, " position = ", newProgress, " duration = ", duration, " offline = ", isMovie);
        PlayerPreferencesHelper.setVodPosition(id, newProgress, duration, isMovie);
    }

    private static String getKeyWithVersionCode(String key) {
        // Version code 42, for example, turns "player_widevine_supported_" into
        // "player_widevine_supported__42".
        return key + "_" + String.valueOf(ApplicationInfoHelper.getVersionCode(ApplicationBase.getInstance()));
    }

    private static int getDefaultPlayerCode() {
        return PlayerInfoUtils.getDefaultPlayerCode(PlayerInfoUtils.getDefaultExtras(), ApplicationBase.getInstance());
    }

    public static void releasePlayerInstance(TalneMexMediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // Stop runs only while playing; then reset and release follow. Each step sits in its own
        // try, so a failure is logged and the later steps still run.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable t) {
            Log.w(TAG, "[np] releasePlayerInstance, on stop: " + t.toString());
        }
        try {
            mediaPlayer.reset();
        } catch (Throwable t) {
            Log.w(TAG, "[np] releasePlayerInstance, on reset: " + t.toString());
        }
        try {
            mediaPlayer.release();
        } catch (Throwable t) {
            Log.w(TAG, "[np] releasePlayerInstance, on release: " + t.toString());
        }
    }

    public static PlayerTrackInfo getSelectedTrack(PlayerTrackInfo[] tracks) {
        if (tracks == null) {
            return null;
        }
        // Unlike findClosestBandwidthIndex, this does not skip non-positive bitrates or check the
        // bandwidth's sign. A stored bandwidth of 0 picks the video track with the smallest
        // absolute bitrate, and ties keep the first. Returns null when no track is a video track.
        int bandwidth = PlayerPreferencesHelper.getBandwidthValue();
        PlayerTrackInfo selectedTrack = null;
        int trackDiff, diff = Integer.MAX_VALUE;
        for (PlayerTrackInfo track : tracks) {
            if (track.isVideoTrack()) {
                trackDiff = Math.abs(track.getBitrate() - bandwidth);
                if (trackDiff < diff) {
                    diff = trackDiff;
                    selectedTrack = track;
                }
            }
        }
        return selectedTrack;
    }

    public static boolean isAudioSelected(PlayerTrackInfo[] tracks) {
        boolean result = false;
        PlayerTrackInfo selectedTrack = getSelectedTrack(tracks);
        // With no video track chosen, audio counts as selected when every track is an audio track;
        // otherwise the chosen track's isAudio and isPlayback flags decide.
        if (selectedTrack == null) {
            result = hasAudioTracksOnly(tracks);
        } else {
            result = selectedTrack.isAudio() && selectedTrack.isPlayback();
        }
        return result;
    }

    private static boolean hasAudioTracksOnly(PlayerTrackInfo[] tracks) {
        // An empty array yields false.
        boolean hasAudioOnly = tracks.length > 0;
        if (hasAudioOnly) {
            for (PlayerTrackInfo track : tracks) {
                if (!track.isAudioTrack()) {
                    hasAudioOnly = false;
                }
            }
        }
        return hasAudioOnly;
    }

    public static class MulticastChecker implements Runnable {
        public interface Callback {
            void onMulticastChecked(String streamUrl);
        }
        /**
         * A receive that waits longer than this throws, and the probe counts as failed.
         */
        private static final int MULTICAST_READ_TIMEOUT_MS = 7000; // 7 sec.
        /**
         * The buffer holds one TS packet; longer datagrams are truncated, and only the first byte
         * is inspected.
         */
        private static final int TS_PACKET_SIZE = 188;
        private static final byte TS_PACKET_SYNC_BYTE = 0x47;
        private Uri mUri = null;
        private MulticastSocket mSocket = null;
        private Thread mThread = null;
        private Callback mCallback = null;
        private Handler mHandler = null;
        public MulticastChecker(Callback callback) {
            mCallback = callback;
        }

        /**
         * Ensures that the given udp:// stream url works
         * @param url udp://host:port
         */
        public void start(String url) {
            // Closing the old socket makes a receive still blocked in the previous thread throw,
            // so the join below returns without waiting out the timeout.
            stop();
            try {
                if (mThread != null) {
                    mThread.join();
                    mThread = null;
                }
                if (mHandler == null) {
                    // On later starts, any result of the previous probe that is still queued is
                    // cancelled.
                    mHandler = new Handler();
                } else {
                    mHandler.removeCallbacks(mRunnable);
                }
                mUri = Uri.parse(url);
                // Binds to the URL's port. A parse or socket error skips the thread and delivers
                // null right away on the calling thread.
                mSocket = new MulticastSocket(mUri.getPort());
                // The probe runs off the calling thread because receive blocks for up to the read
                // timeout.
                mThread = new Thread(this);
                mThread.start();
            } catch (Throwable t) {
                if (mCallback != null) {
                    mCallback.onMulticastChecked(null);
                }
            }
        }

        public synchronized void stop() {
            try {
                // Safe to call repeatedly; the null check makes later calls no-ops, and close
                // errors are ignored.
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (Throwable t1) { }
        }

        @Override
        public void run() {
            try {
                final byte[] data = new byte[TS_PACKET_SIZE];
                final DatagramPacket packet = new DatagramPacket(data, data.length);
                packet.setLength(data.length);
                final InetAddress groupAddress = InetAddress.getByName(mUri.getHost());
                mSocket.setSoTimeout(MULTICAST_READ_TIMEOUT_MS);
                mSocket.joinGroup(groupAddress);
                mSocket.receive(packet);
                mSocket.leaveGroup(groupAddress);
                // A datagram whose first byte is not 0x47 clears mUri, so the callback gets null.
                if (data[0] != TS_PACKET_SYNC_BYTE) { // not a TS packet
                    mUri = null;
                }
            } catch (Throwable t) {
                // An unknown host, a timeout or a socket closed by stop all end here and report
                // null.
                mUri = null;
            }
            // The result is delivered on the Handler's thread, then the socket is closed.
            mHandler.post(mRunnable);
            stop();
        }

        /**
         * Reads mUri when it runs on the Handler's thread, not when it was posted.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onMulticastChecked(mUri != null ? mUri.toString() : null);
                }
            }
        };
    }
}

/*
 * Stores and reads player preferences: the default audio and timed-text track languages and the
 * chosen bandwidth go through PreferenceUtil, while each video's playback position, duration and
 * offline flag go to a separate SharedPreferences file. Each video id owns three keys, the id plus
 * a suffix, and setVodPosition writes all three together. The watch-progress methods read those
 * keys back and turn position and duration into a whole percent. They prefer a stored offline
 * position, then a positive online percent passed in by the caller, then a stored online position.
 * The position file is opened on first use and cached in a static field.
 */
package com.talnemex.libmediaplayercommon.base.player.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import by.a1.commonUtils.PreferenceUtil;
import by.a1.common.R;

import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.connectivity.ConnectionStatus;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.LogTv;

import java.util.Locale;

public class PlayerPreferencesHelper {
    private static final String BANDWIDTH_WIFI_LIMIT = "_bandwidth_wifi_limit";
    private static final String BANDWIDTH_GSM_LIMIT = "_bandwidth_gsm_limit";
    private static final String BANDWIDTH_NAME = "_bandwidth_name_v1";
    private static final String BANDWIDTH_VALUE = "_bandwidth_value_v1";

    private static final String POSITION = "_position";
    private static final String DURATION = "_duration";
    private static final String OFFLINE = "_offline";

    private static final String AUDIO_TRACK_DEFAULT_LANGUAGE = "audio_track_default_language";

    private static final String TT_TRACK_DEFAULT_LANGUAGE = "tt_track_default_language";

    /**
     * Stays null until the first call to getSharedPrefsVodPos, so read it only through that
     * method.
     */
    private static SharedPreferences mSharedVodsPositions;

    /**
     * Static copies of the last bandwidth value and name: getBandwidthValue reloads both from
     * storage, and setBandwidthValue sets them before persisting.
     */
    public static int bandwidthValue;
    public static String bandwidthName;

    public static String getTimedTextTrackDefaultLanguage() {
        // Returns "und" until a language has been stored.
        return PreferenceUtil.getString(TT_TRACK_DEFAULT_LANGUAGE, "und");
    }

    public static void setTimedTextTrackDefaultLanguage(String timedTextTrackDefaultLanguage) {
        PreferenceUtil.setString(TT_TRACK_DEFAULT_LANGUAGE, timedTextTrackDefaultLanguage);
    }

    public static String getAudioTrackDefaultLanguage() {
        // Until a value is stored, the fallback is recomputed from the locale on every call and is
        // never persisted.
        return PreferenceUtil.getString(AUDIO_TRACK_DEFAULT_LANGUAGE, getInitialAudioTrackLanguage());
    }

    public static void setAudioTrackDefaultLanguage(String audioTrackDefaultLanguage) {
        PreferenceUtil.setString(AUDIO_TRACK_DEFAULT_LANGUAGE, audioTrackDefaultLanguage);
    }

    private static String getInitialAudioTrackLanguage() {
        final Locale locale = Locale.getDefault();
        final String contentLocale = ApplicationBase.getInstance()
               .getString(R.string.default_content_locale);
        // An empty default_content_locale resource selects the device locale; otherwise the
        // resource is used as a language code, so "ru" yields "rus" from getISO3Language.
        final Locale expectedLocale = TextUtils.isEmpty(contentLocale) ? locale : new Locale(contentLocale);
        return expectedLocale.getISO3Language();
    }


    public static int getBandwidthValue() {
        // Gives 0 and null when nothing has been saved.
        bandwidthValue = PreferenceUtil.getInt(BANDWIDTH_VALUE, 0);
        bandwidthName = PreferenceUtil.getString(BANDWIDTH_NAME, null);
        return bandwidthValue;
    }

    public static void setBandwidthValue(int newBandwidthValue, String newBandwidthName) {
        bandwidthValue = newBandwidthValue;
        bandwidthName = newBandwidthName;
        PreferenceUtil.setInt(BANDWIDTH_VALUE, newBandwidthValue);
        PreferenceUtil.setString(BANDWIDTH_NAME, newBandwidthName);
    }


    public static int getBandwidthLimit() {
        // Any status other than Wi-Fi, including no connection, reads the GSM limit key; a missing
        // key yields 0.
        String key = ConnectionManager.getStatus() == ConnectionStatus.CONNECTED_WIFI
                ? BANDWIDTH_WIFI_LIMIT
                : BANDWIDTH_GSM_LIMIT;
        return PreferenceUtil.getInt(key, 0);
    }

    public static void setVodPosition(String vodId, int position, int duration, boolean offline) {
        // A null or empty id is ignored, so bare keys such as "_position" are never written.
        if (TextUtils.isEmpty(vodId)) {
            return;
        }
        final SharedPreferences.Editor editor = getSharedPrefsVodPos().edit();
        editor.putInt(vodId + POSITION, position);
        editor.putInt(vodId + DURATION, duration);
        editor.putBoolean(vodId + OFFLINE, offline);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }

    public static boolean hasOfflinePlaybackPosition(String mediaId) {
        try {
            // A missing key gives false, and a non-boolean value under the key throws
            // ClassCastException, which is also treated as no offline position.
            return getSharedPrefsVodPos().getBoolean(mediaId + OFFLINE, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public static boolean hasOnlinePlaybackPosition(String mediaId) {
        boolean has = false;
        try {
            // True only when an entry exists and was saved with offline set to false.
            if (getSharedPrefsVodPos().contains(mediaId + OFFLINE)
                    && !getSharedPrefsVodPos().getBoolean(mediaId + OFFLINE, true)) {
                has = true;
            }
        } catch (ClassCastException ignored) {
        }
        return has;
    }

    public static int[] getOnlinePlaybackPosition(String mediaId) {
        LogTv.d("WatchProgressTag", "getOnlinePlaybackPosition called");
        if (hasOnlinePlaybackPosition(mediaId)) {
            LogTv.d("WatchProgressTag", "getOnlinePlaybackPosition: hasOnlinePlaybackPosition for id ", mediaId);
            // The -1 default position makes a missing position count as 0 percent in
            // getPercentsPosition.
            int[] result = getVodPosition(mediaId, -1, 0);
            if (result != null && result.length > 0) {
                LogTv.d("WatchProgressTag", "getOnlinePlaybackPosition: result = ", result[0]);
                return result;
            }

        }
        return null;
    }

    public static int[] getVodPosition(String vodId, int defaultPosition, int defaultDuration) {
        // Each missing key falls back to its own default, so a stored position with no duration
        // keeps defaultDuration.
        final int[] result = new int[] {defaultPosition, defaultDuration};
        if (TextUtils.isEmpty(vodId)) {
            return result;
        }
        final SharedPreferences sharedPrefs = getSharedPrefsVodPos();
        result[0] = sharedPrefs.getInt(vodId + POSITION, defaultPosition);
        result[1] = sharedPrefs.getInt(vodId + DURATION, defaultDuration);
        return result;
    }

    public static float getPreferredWatchProgressInPercents(String mediaId, float onlineProgressInPercents) {
        LogTv.d("WatchProgressTag", "getPreferredWatchProgressInPercents called id = ", mediaId, "  onlineProgressInPercents = ", onlineProgressInPercents);
        float percentsOffline;
        float percentsOnline;

        if (hasOfflinePlaybackPosition(mediaId)) {
            // An offline entry wins even when the caller supplies a positive online percent.
            percentsOffline = getPercentsPosition(getVodPosition(mediaId, -1, 0));
            LogTv.d("WatchProgressTag", "returning percentsOffline ", percentsOffline);
            return percentsOffline;
        }

        // Zero or negative online progress counts as unknown and falls through to the stored
        // online position.
        if (onlineProgressInPercents > 0) {
            LogTv.d("WatchProgressTag", " id ", mediaId, " has no offline position, return online progress ", onlineProgressInPercents);
            return onlineProgressInPercents;
        }

        // getOnlinePlaybackPosition returns null when there is no online entry, which
        // getPercentsPosition turns into 0.
        percentsOnline = getPercentsPosition(getOnlinePlaybackPosition(mediaId));
        LogTv.d("WatchProgressTag", "has no offline position, online is undefined,  returning percentsOnline from storage", percentsOnline);
        return percentsOnline;

    }

    private static float getPercentsPosition(int[] posInSFDB) {
        if (posInSFDB != null && posInSFDB.length > 0 && posInSFDB[0] > 0 && posInSFDB[1] > 0) {
            // Position 450 of duration 1800 gives 25.0, and 1799 of 1800 floors to 99; the result
            // is not clamped, so a position past the duration exceeds 100.
            return (float) Math.floor(posInSFDB[0] * 100.0f / posInSFDB[1]);
        }
        return 0;
    }

    private static SharedPreferences getSharedPrefsVodPos() {
        if (mSharedVodsPositions == null) {
            Context context = ApplicationBase.getInstance();
            // The file is named after the package plus "_vods_positions", kept apart from
            // PreferenceUtil storage and opened in MODE_PRIVATE.
            mSharedVodsPositions = context.getSharedPreferences(context.getPackageName() + "_vods_positions", Context.MODE_PRIVATE);
        }
        return mSharedVodsPositions;
    }
}

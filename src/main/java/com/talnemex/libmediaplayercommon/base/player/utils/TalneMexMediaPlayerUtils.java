/*
 * Turns native player codes into UI actions. For a few DRM error codes it builds an Intent for the
 * given action, carrying a localized title and message. The error's extra value is split into a
 * major and a minor code; these choose the message and are appended to it as " (major.minor)". A
 * decoder-lagging info code is logged as an error.
 */
package com.talnemex.libmediaplayercommon.base.player.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import by.a1.common.R;

import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.utils.LogTv;

public class TalneMexMediaPlayerUtils {

    //------------------------------------------------------
    //
    // Makers
    //
    //------------------------------------------------------

    private static final String TAG = "MediaPlayerInfo";


    /**
     * Returns null unless infoAction is non-empty, context is non-null and what is -2001 to -2003.
     * Other major codes get an Intent with the action but no extras. Extra 0x00030007, for
     * example, gives major 3, minor 7, the root-detected DRM message and the suffix " (3.7)".
     */
    public static Intent makeErrorIntent(int what, int extra, String infoAction, Context context) {
        Intent intent = null;
        if (!TextUtils.isEmpty(infoAction) && context != null) {
            int major = 0;
            int minor = 0;
            switch (what) {
                case -2003:
                case -2002:
                case -2001:
                    // The high 16 bits give the major code and the low 16 the minor. The shift is
                    // signed, so an extra with the top bit set gives a negative major that matches
                    // no case.
                    major = extra >> 16;
                    minor = extra & 0x0000FFFF;
                    String msg = " " + "(" + String.valueOf(major) + "." + String.valueOf(minor) + ")";
                    intent = new Intent(infoAction);
                    switch (major) {
                        case 1:
                        case 2:
                        case 10:
                            intent.putExtra("title", context.getString(R.string.spbtvmp_please_wait));
                            String message = context.getString(R.string.spbtvmp_preparing_data_authorization);
                            intent.putExtra("message", message + msg);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // Only this group sets an id extra, fixed at "-2002" whatever the
                            // incoming what.
                            intent.putExtra("id", String.valueOf(-2002));
                            intent.putExtra("title", context.getString(R.string.spbtvmp_drm_title));
                            intent.putExtra("message", context.getString(R.string.spbtvmp_drm_root_detected_message) + msg);
                            break;
                    }
                    break;
            }
        }
        return intent;
    }
    /**
     * Decodes extra as makeErrorIntent does, but only for -2001 and -2002, and every major code
     * gets the offline DRM message. Extra 0x00020001 yields the suffix " (2.1)".
     */
    public static Intent makeErrorOfflineIntent(int what, int extra, String infoAction, Context context) {
        Intent intent = null;
        if (!TextUtils.isEmpty(infoAction) && context != null) {
            int major = 0;
            int minor = 0;
            switch (what) {
                case -2002:
                case -2001:
                    major = extra >> 16;
                    minor = extra & 0x0000FFFF;
                    String msg = " " + "(" + String.valueOf(major) + "." + String.valueOf(minor) + ")";
                    intent = new Intent(infoAction);
                    intent.putExtra("title", context.getString(R.string.spbtvmp_drm_title));
                    intent.putExtra("message", context.getString(R.string.spbtvmp_drm_offline_error) + msg);
                    break;
            }
        }
        return intent;
    }

    public static void makeInfo(int what, int extra) {
        // Only the decoder-lagging code has an effect; extra is ignored.
        switch (what) {
            case TalneMexMediaPlayer.MEDIA_INFO_DEVICE_DECODER_LAGGING:
                LogTv.e(TAG, new Exception("Media player not supported"));
                break;
        }
    }

}

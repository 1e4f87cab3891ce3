package com.talnemex.libmediaplayercommon.base.player.info

import android.content.Context
import android.os.Bundle
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils

/**
 * The player settings of a device when no device filter names it: no extras, and the player code
 * that the extras give, else the platform player that TalneMexMediaPlayer creates by default.
 */
object PlayerInfoUtils {

    private const val KEY_PLAYER_TYPE = "player_type"

    @JvmStatic
    fun getDefaultExtras(): Bundle = Bundle()

    @JvmStatic
    fun getDefaultPlayerCode(extras: Bundle, context: Context): Int =
        extras.getInt(KEY_PLAYER_TYPE, PlayerUtils.PLAYER_TYPE_ANDROID_SYSTEM)
}

/*
 * Keeps process-wide recommendation settings and turns requests into work for
 * UpdateRecommendationService. init stores the api, callback and config only when the config asks
 * for recommendations, then schedules a first update. Otherwise all three stay null and
 * recommendationsNeeded() reports false. Watch Next updates and removals are packed as intent
 * extras keyed by "action_key" and enqueued only when homeScreenChannelsNeeded() holds, so such
 * calls made before init do nothing.
 */
package com.talnemex.recommendations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.talnemex.utils.LogTv
import java.io.Serializable

object RecommendationManager {

    var callback: IRecommendationCallback? = null

    var api: IRecommendationApi? = null

    var config: RecommendationConfig? = null

    @JvmStatic
    fun init(api: IRecommendationApi,
             callback: IRecommendationCallback,
             config: RecommendationConfig,
             context: Context) {
        // When recommendations are not needed, nothing is stored and no update is scheduled,
        // leaving any earlier values in place.
        if (config.recommendationsNeeded) {
            this.api = api
            this.callback = callback
            this.config = config
            updateRecommendations(context)
        }

    }

    val recommendationApi get() = api

    val recommendationConfig get() = config

    val recommendationsCallback get() = callback

    /**
     * Method to trigger/update recommendations logic
     */
    fun updateRecommendations(context: Context) {
        // Unlike the Watch Next requests, this intent carries no "action_key" extra, and it is
        // sent without checking the config.
        UpdateRecommendationService.enqueueWork(context, Intent(context.applicationContext,
                UpdateRecommendationService::class.java))
    }

    /**
     * False before init, and also after an init whose config did not ask for recommendations,
     * because that config is never stored.
     */
    fun recommendationsNeeded() = config?.recommendationsNeeded ?: false

    /**
     * Enqueues an update of the Watch Next item for the given playable and playback position
     */
    @JvmStatic
    fun updateWatchNext(context: Context?, playable: HomeScreenRecommendationItem, duration: Int, position: Int) {
        if (homeScreenChannelsNeeded() && context != null) {
            val intent = Intent(context, UpdateRecommendationService::class.java)
            intent.apply {
                putExtra("action_key", UpdateRecommendationService.Action.UPDATE_WATCH_NEXT.value)
                // The item must implement Serializable; otherwise this cast throws
                // ClassCastException.
                putExtra("update_watch_next_item_key", playable as Serializable)
                putExtra("update_watch_next_duration_key", duration)
                putExtra("update_watch_next_position_key", position)
                LogTv.d(this@RecommendationManager, "sendWatchNextIntent()")
                UpdateRecommendationService.enqueueWork(context, this)
            }
        }
    }

    @JvmStatic
    fun removeAllFromWatchNext(activity: Activity?) {
        if (homeScreenChannelsNeeded() && activity != null) {
            val intent = Intent(activity, UpdateRecommendationService::class.java)
            intent.apply {
                putExtra("action_key", UpdateRecommendationService.Action.REMOVE_ALL_FROM_WATCH_NEXT.value)
                UpdateRecommendationService.enqueueWork(activity, this)
            }
        }
    }

    /**
     * True only when a stored config wants recommendations, the device runs Android O (API 26) or
     * later, and the config is not a launcher. Comparing isLauncher with != true treats a null
     * config as not a launcher, but recommendationsNeeded() is already false in that case.
     */
    @JvmStatic
    fun homeScreenChannelsNeeded() = recommendationsNeeded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config?.isLauncher != true
}

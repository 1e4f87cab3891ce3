package com.talnemex.recommendations.preferences

import android.content.Context
import android.widget.ImageView
import com.talnemex.recommendations.HomeScreenRecommendationEventItem
import com.talnemex.widgets.IImageBase
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * The recommendations service's own preferences: the last EPG update time, and the events of each recommended
 * channel for the day (stored as JSON under the channel's id), which the EPG update reads back to find the event
 * now airing.
 */
object SharedPreferencesEpgHelper {
    private const val PREFERENCES_NAME = "recommendations_epg"
    private const val EVENTS_KEY_PREFIX = "events_"

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getLong(context: Context, key: String, defaultValue: Long): Long = preferences(context).getLong(key, defaultValue)

    fun setLong(context: Context, key: String, value: Long) {
        preferences(context).edit().putLong(key, value).apply()
    }

    fun storeEventsByDay(context: Context, channelId: String, events: List<HomeScreenRecommendationEventItem>) {
        val json = JSONArray()
        events.forEach {
            json.put(JSONObject()
                .put("id", it.id).put("description", it.description).put("name", it.name)
                .put("startAt", it.startAt.time).put("endAt", it.endAt.time).put("channelId", it.channelId)
                .putOpt("preview", it.preview?.getImageUrl()).putOpt("channelLogo", it.channelLogo?.getImageUrl()))
        }
        preferences(context).edit().putString(EVENTS_KEY_PREFIX + channelId, json.toString()).apply()
    }

    fun readEventsByDay(context: Context, channelId: String): List<HomeScreenRecommendationEventItem> {
        val json = JSONArray(preferences(context).getString(EVENTS_KEY_PREFIX + channelId, null) ?: return emptyList())
        return (0 until json.length()).map { index ->
            json.getJSONObject(index).run {
                HomeScreenRecommendationEventItem(getString("id"), getString("description"), getString("name"),
                    Date(getLong("startAt")), Date(getLong("endAt")), optString("preview", "").toImage(),
                    getString("channelId"), optString("channelLogo", "").toImage())
            }
        }
    }

    private fun String.toImage(): IImageBase? = takeIf { it.isNotEmpty() }?.let(::StoredImage)

    /** A stored event's image: its address, whatever size is asked. */
    private class StoredImage(private val url: String) : IImageBase {
        override fun getPosterUrl(): String = url
        override fun getRefreshRate(): Int = 0
        override fun getImageUrl(): String = url
        override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?, blurred: Boolean): String = url
        override fun getImageUrl(width: Int, height: Int): String = url
        override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String = url
    }
}

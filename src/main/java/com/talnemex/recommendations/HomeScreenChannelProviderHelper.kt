/*
 * Registers preview channels for this app with the Android TV provider and reads back the channels
 * it has registered. createTvProviderNotificationChannel inserts a channel row tagged with an
 * internal provider id. It stores an optional logo and, for WITH_CHANNELS, asks the system to make
 * the channel browsable. loadChannelsFromProvider queries the same table through
 * CHANNELS_MAP_PROJECTION and turns each row that has an internal provider id into a
 * ProviderChannelItem. The column index constants must stay in the same order as the projection.
 */
package com.talnemex.recommendations

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat
import com.talnemex.utils.LogTv

object HomeScreenChannelProviderHelper {

    const val UNDEFINED = -1

    val CHANNELS_MAP_PROJECTION = arrayOf(
        TvContractCompat.Channels._ID,
        TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID,
        TvContractCompat.Channels.COLUMN_BROWSABLE
    )

    // These indices are tied to CHANNELS_MAP_PROJECTION.
    internal val CHANNELS_COLUMN_ID_INDEX = 0
    internal val CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX = 1
    internal val CHANNELS_COLUMN_BROWSABLE_INDEX = 2


    fun createTvProviderNotificationChannel(
        context: Context,
        recChannelId: String,
        channelName: String,
        channelType: HomeScreenRecommendationChannelItem.ChannelType,
        description: String,
        deeplinkScheme: String,
        channelLogo: Bitmap?
    ): Long {
        LogTv.d("NotificationsHelper", "createTvProviderNotificationChannel channelName ", channelName, "recChannelId ", recChannelId)
        // Preview channels need Android O (API 26), so older devices insert nothing and get -1 as
        // the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return -1L
        }

        val channel = Channel.Builder()
        val appLinkIntent = Intent(Intent.ACTION_VIEW)
        appLinkIntent.data = Uri.parse("$deeplinkScheme://main")

        // The internal provider id set to recChannelId is the value loadChannelsFromProvider later
        // reads to match provider rows back to app channels.
        channel.setType(TvContractCompat.Channels.TYPE_PREVIEW)
            .setDisplayName(channelName)
            .setDescription(description)
            .setAppLinkIntent(appLinkIntent)
            .setInternalProviderId(recChannelId)
        val insertUri = context.contentResolver.insert(
            TvContractCompat.Channels.CONTENT_URI,
            channel.build().toContentValues()
        )

        // parseId takes the numeric last path segment of the inserted row's URI, and that id is
        // used for the logo and browsable calls.
        val channelId = ContentUris.parseId(insertUri)
        if (channelLogo != null) {
            ChannelLogoUtils.storeChannelLogo(context, channelId, channelLogo)
        }

        // Only WITH_CHANNELS channels are made browsable; other types stay as inserted.
        if (channelType == HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS) {
            LogTv.d("NotificationsHelper", "createTvProviderNotificationChannel requesting browsable for CHANNELS channel type")
            TvContractCompat.requestChannelBrowsable(context, channelId)
        }

        return channelId
    }

    /**
     * @return list of id's from tvProvider with data if it active (have apiId)
     */
    fun loadChannelsFromProvider(context: Context): List<ProviderChannelItem> {
        val res = mutableListOf<ProviderChannelItem>()
        context.contentResolver.query(
            TvContractCompat.Channels.CONTENT_URI, CHANNELS_MAP_PROJECTION, null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // If internal provider data is not there, it was not created using ID.
                if (!cursor.isNull(CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX)) {
                    val channelId = cursor.getLong(CHANNELS_COLUMN_ID_INDEX)
                    // The browsable value is kept as the raw integer column value rather than
                    // converted to a Boolean.
                    val browsable = cursor.getInt(CHANNELS_COLUMN_BROWSABLE_INDEX)
                    val internalProviderId = cursor.getString(
                        CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX
                    )
                    LogTv.d("NotificationsHelper", "Channel exists with apiId ", internalProviderId, " ", channelId)
                    res.add(ProviderChannelItem(internalProviderId, channelId, browsable))

                }
            }
        }
        return res
    }

    /**
     * id holds the internal provider id, and channelId holds the provider's row id for that
     * channel.
     */
    data class ProviderChannelItem(val id: String, val channelId: Long, val browsable: Int)
}

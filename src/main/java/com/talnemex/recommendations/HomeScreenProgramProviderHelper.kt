/*
 * Reads, inserts, updates and deletes preview programs in the Android TV provider for the home
 * screen recommendation channels. createTvProviderNotification picks a builder. For a
 * WITH_CHANNELS channel with an event running now, it builds a live program from that event.
 * Otherwise it builds a program from the recommendation itself, and then it inserts the result.
 * updateLiveEvent rewrites an existing program row from an event, and deleteNotificationsInChannel
 * clears a channel's programs. Both builders attach a view intent whose URI is assembled from the
 * configured deeplink scheme, a base path and the recommendation id, while
 * loadProgramsFromProvider reads rows back through a fixed projection whose column order must
 * match the index constants.
 */
package com.talnemex.recommendations

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat

import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv

import java.util.Date

object HomeScreenProgramProviderHelper {

    /**
     * These are positions in PROGRAMS_MAP_PROJECTION, and each must stay equal to its column's
     * place in that array; for example, index 3 reads internal_provider_id, which is returned as
     * epgId.
     */
    internal val PROGRAMS_COLUMN_ID_INDEX = 0
    internal val PROGRAMS_COLUMN_CHANNEL_ID_INDEX = 1
    internal val PROGRAMS_COLUMN_LIVE_INDEX = 2
    internal val PROGRAMS_COLUMN_EPG_ID_INDEX = 3
    internal val PROGRAMS_COLUMN_BROWSABLE_INDEX = 4
    internal val PROGRAMS_COLUMN_START_TIME_UTC_MILLIS = 5
    internal val PROGRAMS_COLUMN_END_TIME_UTC_MILLIS = 6

    /**
     * The order of names here defines the cursor indexes above, so reordering or inserting a name
     * shifts every read in loadProgramsFromProvider.
     */
    val PROGRAMS_MAP_PROJECTION = arrayOf(
        "_id",
        "channel_id",
        "live",
        "internal_provider_id",
        "browsable",
        "start_time_utc_millis",
        "end_time_utc_millis"
    )

    /**
     * Queries all preview programs with no selection or sort order and maps each row to a
     * ProviderProgramItem. When the provider returns no cursor, it logs an error and returns an
     * empty list.
     */
    fun loadProgramsFromProvider(context: Context): List<ProviderProgramItem> {
        val programItems = mutableListOf<ProviderProgramItem>()
        // use closes the cursor once the loop ends, including when a read throws.
        context.contentResolver
            .query(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                PROGRAMS_MAP_PROJECTION,
                null,
                null,
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a channel are skipped, so every returned item carries a channel
                    // id.
                    if (cursor.isNull(PROGRAMS_COLUMN_CHANNEL_ID_INDEX)) {
                        continue
                    }

                    val channelId = cursor.getLong(PROGRAMS_COLUMN_CHANNEL_ID_INDEX)
                    val apiId = cursor.getLong(PROGRAMS_COLUMN_ID_INDEX)
                    // live and browsable are stored as integers, and any nonzero value counts as
                    // true.
                    val isLive = cursor.getInt(PROGRAMS_COLUMN_LIVE_INDEX) != 0
                    val epgId = cursor.getString(PROGRAMS_COLUMN_EPG_ID_INDEX)
                    val isBrowsable = cursor.getInt(PROGRAMS_COLUMN_BROWSABLE_INDEX) != 0
                    val startTime = cursor.getLong(PROGRAMS_COLUMN_START_TIME_UTC_MILLIS)
                    val endTime = cursor.getLong(PROGRAMS_COLUMN_END_TIME_UTC_MILLIS)

                    LogTv.d(
                        "NotificationsHelper",
                        "Loaded program with apiId ",
                        apiId,
                        " channelId ",
                        channelId,
                        " live ",
                        isLive,
                        " epgId ",
                        epgId,
                        " start ",
                        Date(startTime),
                        " end ",
                        Date(endTime),
                        "  browsable ",
                        isBrowsable
                    )

                    programItems.add(
                        ProviderProgramItem(
                            id = apiId,
                            channelId = channelId,
                            live = isLive,
                            epgId = epgId,
                            browsable = isBrowsable,
                            startTimeMillis = startTime,
                            endTimeMillis = endTime
                        )
                    )
                }
            } ?: LogTv.e(this, "loadProgramsFromProvider(): null cursor")

        return programItems
    }

    /**
     * Overwrites the provider row with id programId using values built from event. No channel logo
     * is passed to the builder, and the content resolver comes from the ApplicationBase
     * application context rather than a caller-supplied one.
     */
    fun updateLiveEvent(
        channelId: Long,
        programId: Long,
        channelIdEpg: String,
        deeplinkPathBase: String,
        event: HomeScreenRecommendationEventItem
    ) {
        LogTv.d(
            this,
            "updateLiveEvent() called, eventTitle= ",
            event.name,
            " channelIdEpg= ",
            channelIdEpg,
            " channelId= ",
            channelId,
            " programId= ",
            programId
        )
        // The title, poster, description and times come from the event, while channelIdEpg becomes
        // the internal provider id and the deeplink id.
        createLiveProgramBuilderWithEvent(
            channelId = channelId,
            channelIdEpg = channelIdEpg,
            channelLogo = null,
            deeplinkPathBase = deeplinkPathBase,
            event = event
        ).build().toContentValues().let { programValues ->
            ApplicationBase
                .instance
                .applicationContext
                .contentResolver
                .update(
                    TvContractCompat.buildPreviewProgramUri(programId),
                    programValues,
                    null,
                    null
                )
        }
    }

    /**
     * Inserts one new preview program into channelId. The event path is taken only when
     * channelType is WITH_CHANNELS and findCurrentEvent finds an event covering the current time.
     * In every other case, including a channel with no current event, the recommendation itself is
     * used, and it is still marked live for WITH_CHANNELS.
     */
    fun createTvProviderNotification(
        channelId: Long,
        channelType: HomeScreenRecommendationChannelItem.ChannelType,
        recommendation: HomeScreenRecommendationItem,
        events: List<HomeScreenRecommendationEventItem>,
        context: Context
    ) {
        LogTv.d(
            "NotificationsHelper",
            "createTvProviderNotification() called channelId ",
            channelId,
            " channelType ",
            channelType,
            " ",
            "recommendation ",
            recommendation
        )

        // This block yields null for non-channel types or when no event is current, and the elvis
        // operator then falls back to the recommendation builder.
        val programBuilder = run {
            if (channelType == HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS) {
                findCurrentEvent(events)?.let {
                    createLiveProgramBuilderWithEvent(
                        channelId = channelId,
                        channelIdEpg = recommendation.id,
                        channelLogo = recommendation.logo?.getImageUrl(),
                        deeplinkPathBase = recommendation.deeplinkPath,
                        event = it
                    )
                }
            } else {
                null
            }
        } ?: createProgramBuilder(channelId, channelType, recommendation)

        // insert returns the URI of the new row, and parseId reads the row id from its last
        // segment.
        context.contentResolver
            .insert(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                programBuilder.build().toContentValues()
            )
            .let { ContentUris.parseId(it) }
    }

    /**
     * Unpacks an event into the field-by-field overload, taking the poster from the event preview
     * and the logo from the caller.
     */
    private fun createLiveProgramBuilderWithEvent(
        channelId: Long,
        channelIdEpg: String,
        channelLogo: String?,
        deeplinkPathBase: String,
        event: HomeScreenRecommendationEventItem
    ): PreviewProgram.Builder =
        createLiveProgramBuilderWithEvent(
            channelId = channelId,
            channelIdEpg = channelIdEpg,
            eventTitle = event.name,
            eventPosterUrl = event.preview?.getImageUrl(),
            eventDescription = event.description,
            eventLogoUrl = channelLogo,
            startAt = event.startAt,
            endAt = event.endAt,
            deeplinkPathBase = deeplinkPathBase
        )

    /**
     * Builds a live TYPE_CHANNEL program. Poster and logo are set only when their URLs are
     * non-null. The intent is attached only for a non-empty deeplinkPathBase and always requests
     * autoplay. Start and end times are set only when both dates exist, so a single known bound is
     * dropped.
     */
    private fun createLiveProgramBuilderWithEvent(
        channelId: Long,
        channelIdEpg: String,
        eventTitle: String?,
        eventPosterUrl: String?,
        eventDescription: String?,
        startAt: Date?,
        endAt: Date?,
        eventLogoUrl: String?,
        deeplinkPathBase: String
    ): PreviewProgram.Builder {
        return PreviewProgram
            .Builder()
            .apply {
                if (eventPosterUrl != null) {
                    setPosterArtUri(Uri.parse(eventPosterUrl))
                }

                if (eventLogoUrl != null) {
                    setLogoUri(Uri.parse(eventLogoUrl))
                }

                setChannelId(channelId)
                setType(TvContractCompat.PreviewProgramColumns.TYPE_CHANNEL)
                setTitle(eventTitle)
                setLive(true)
                setDescription(eventDescription)
                setInternalProviderId(channelIdEpg)
                if (deeplinkPathBase.isNotEmpty()) {
                    setIntent(buildRecommendationIntent(deeplinkPathBase, channelIdEpg, true))
                }
                if (startAt != null && endAt != null) {
                    setStartTimeUtcMillis(startAt.time)
                    setEndTimeUtcMillis(endAt.time)
                }
            }
    }

    /**
     * Builds a program from the recommendation alone. A WITH_CHANNELS program is marked live and
     * gets the logo and an autoplay deeplink, while other types get neither. Unlike the event
     * builder, this one always sets the intent, even for an empty deeplink path.
     */
    private fun createProgramBuilder(
        channelId: Long,
        channelType: HomeScreenRecommendationChannelItem.ChannelType,
        recommendation: HomeScreenRecommendationItem
    ): PreviewProgram.Builder {
        val isLive =
            channelType == HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS
        val intent = buildRecommendationIntent(
            baseLink = recommendation.deeplinkPath,
            recId = recommendation.id,
            autoplay = isLive
        )

        return PreviewProgram.Builder()
            .apply {
                if (isLive) {
                    setLive(true)
                    // When the recommendation has no logo image, null is passed as the logo URI.
                    setLogoUri(recommendation.logo?.getImageUrl()?.let { Uri.parse(it) })
                }
                // Content type follows the channel type: WITH_CHANNELS gives TYPE_CHANNEL, and
                // other types resolve through contentTypeByChannelType.
                setType(contentTypeByChannelType(channelType))
                setChannelId(channelId)
                setTitle(recommendation.name)
                setInternalProviderId(recommendation.id)
                setDescription(recommendation.description)
                setPosterArtUri(recommendation.preview?.getImageUrl()?.let { Uri.parse(it) })
                setIntent(intent)
            }
    }

    fun deleteNotificationsInChannel(channelId: Long, context: Context) {

        // The channel-scoped URI limits the delete to programs whose channel is channelId.
        val programsUri = TvContractCompat.buildPreviewProgramsUriForChannel(channelId)
        context.contentResolver.delete(programsUri, null, null)
    }

    private fun buildRecommendationIntent(
        baseLink: String,
        recId: String,
        autoplay: Boolean
    ): Intent {

        val intent = Intent(Intent.ACTION_VIEW)

        val intentUri =
            StringBuilder().run {
                append(RecommendationManager.recommendationConfig?.deeplinkScheme)
                append("://")
                append(baseLink)
                append(String.format("/%s", recId))
                if (autoplay) {
                    append("?autoplay=true")
                }
                toString()
            }

        val uri = Uri.parse(intentUri)

        intent.data = uri

        return intent
    }

    /**
     * UNKNOWN and any other unlisted type fall back to TYPE_MOVIE.
     */
    private fun contentTypeByChannelType(type: HomeScreenRecommendationChannelItem.ChannelType) =
        when(type) {
            HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS -> TvContractCompat.PreviewProgramColumns.TYPE_CHANNEL
            HomeScreenRecommendationChannelItem.ChannelType.WITH_MOVIES -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
            HomeScreenRecommendationChannelItem.ChannelType.WITH_SERIES -> TvContractCompat.PreviewProgramColumns.TYPE_TV_SERIES
            else -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
        }

    /**
     * Returns the first event in list order whose interval strictly contains now. An event
     * starting or ending exactly at the current millisecond doesn't match, and null is returned
     * when nothing matches or the list is empty.
     */
    private fun findCurrentEvent(events: List<HomeScreenRecommendationEventItem>): HomeScreenRecommendationEventItem? {
        val nowTimeMillis = System.currentTimeMillis()
        return events.firstOrNull {
            it.startAt.time < nowTimeMillis && nowTimeMillis < it.endAt.time
        }
    }

    /**
     * Holds one provider row as read by loadProgramsFromProvider. id is the provider row id, and
     * epgId holds internal_provider_id, which the builders fill with the EPG channel id or the
     * recommendation id.
     */
    data class ProviderProgramItem(
        val id: Long,
        val channelId: Long,
        val live: Boolean,
        val epgId: String,
        val browsable: Boolean,
        val startTimeMillis: Long,
        val endTimeMillis: Long
    )
}

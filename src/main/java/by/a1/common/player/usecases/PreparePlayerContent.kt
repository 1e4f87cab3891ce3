package by.a1.common.player.usecases

import android.content.res.Resources
import android.util.Log
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.movies.MoviesRepository
import by.a1.common.content.series.SeriesRepository
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.PlayerContentType
import by.a1.common.player.data.PlayerLaunchRequest
import by.a1.common.player.data.PlayerStreamRepository
import by.a1.common.player.data.PlayerStreamRequest
import by.a1.common.player.data.StreamData
import by.a1.common.player.data.TvContentData
import by.a1.common.player.data.VodContentData
import by.a1.common.player.data.VodContentType
import by.a1.deviceutils.DeviceIdUtils
import by.a1.libplayercore.analytics.AnalyticsContentDetails
import by.a1.libplayercore.analytics.AnalyticsData
import by.a1.libplayercore.analytics.PlayerDeviceType
import com.talnemex.libapplication.common.ApplicationInfoHelper
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor

/**
 * Use Case для подготовки контента плеера.
 * 
 * Извлекает контент из репозиториев, разрешает playback URLs,
 * и создает PlayerContentData.
 */
@InjectConstructor
class PreparePlayerContent(
    private val playerStreamRepository: PlayerStreamRepository,
    private val channelsRepository: ChannelsRepository,
    private val moviesRepository: MoviesRepository,
    private val eventsRepository: EventsRepository,
    private val seriesRepository: SeriesRepository,
    private val configUseCase: ConfigUseCase,
    private val ntp: Ntp,
    private val userUseCase: UserUseCase,
    private val accountUseCase: AccountUseCase,
    private val resources: Resources
) {
    /** Structured result for VOD content metadata. */
    private data class ContentMetadataResult(
        val allowedDrms: List<String>,
        val title: String?,
        val slug: String?,
        val durationMs: Long?,
        val episodeTitle: String? = null,
        val seriesId: String? = null,
        val analyticsContentDetails: AnalyticsContentDetails? = null
    )
    
    /**
     * Подготовить контент для плеера.
     * 
     * @param launchRequest Запрос на запуск (TV или VOD)
     * @param forceRefreshToken Передаётся в getStream при получении stream URL
     * @return PlayerContentData с готовым URL и analytics
     */
    suspend fun prepareContent(
        launchRequest: PlayerLaunchRequest,
        forceRefreshToken: Boolean = false
    ): PlayerContentData {
        return when (launchRequest) {
            is PlayerLaunchRequest.Tv -> prepareTvContent(launchRequest, forceRefreshToken)
            is PlayerLaunchRequest.Vod -> prepareVodContent(launchRequest, forceRefreshToken)
        }
    }
    
    /**
     * Подготовить TV контент (канал или архив).
     * Возвращает полный TvContentData с metadata.
     */
    private suspend fun prepareTvContent(
        launchRequest: PlayerLaunchRequest.Tv,
        forceRefreshToken: Boolean
    ): TvContentData {
        // Determine channel ID and fetch content info FIRST (before stream URL)
        // because we need allowedDrms to pass to getStream
        var channelId: String
        val channelDetails: ChannelDetailsItem
        val eventInfo: ProgramEventItem? // Full ProgramEventItem (may be null for live channel)

        if (launchRequest.isEvent) {
            // CATCHUP/ARCHIVE LAUNCH
            // Fetch event/programme details
            val eventId = launchRequest.eventId!!
            val eventDetails = eventsRepository.getEvent(eventId) // Returns EventDetailsItem
            val epgInfo = eventDetails.info // Get the actual EPG info
            eventInfo = epgInfo

            // For archive, channelId could come from launchRequest or epgItem
            channelId = launchRequest.channelId ?: epgInfo.channelId
            channelDetails = channelsRepository.get(channelId)
        } else {
            // LIVE LAUNCH
            channelId = launchRequest.channelId!!
            channelDetails = channelsRepository.get(channelId)
            eventInfo = null
        }

        // Get allowedDrms directly from channel playableInfo (single source of truth)
        val deviceDrms = channelDetails.playableInfo.content.allowedDrms

        // Prepare stream URL with allowedDrms (CRITICAL: pass to getStream)
        val (playerContentType, contentId) = if (launchRequest.isEvent) {
            // For catchup the stream is requested by event id, for live by channel id. The same id
            // goes into analytics.
            PlayerContentType.CATCHUP to launchRequest.eventId!!
        } else {
            PlayerContentType.CHANNEL to channelId
        }

        val request = PlayerStreamRequest(
            contentId = contentId,
            contentType = playerContentType,
            allowedDrms = deviceDrms  // CRITICAL: Pass allowedDrms to repository
        )

        val streamItem = playerStreamRepository.getStream(
            request = request,
            forceRefresh = forceRefreshToken
        )

        // Only a live launch is marked as the current program.
        val streamData = StreamData.fromStreamItem(streamItem, isLive = !launchRequest.isEvent)

        // eventInfo обогащение: при LIVE launch запрашивается текущая программа канала
        val enrichedEventInfo: ProgramEventItem? = eventInfo ?: if (!launchRequest.isEvent) {
            getCurrentEventForChannel(channelId)
        } else eventInfo
        
        // Create short channel item from the channel details
        val shortChannelItem = ShortChannelItem(
            id = channelDetails.id,
            slug = channelDetails.info.slug,
            name = channelDetails.info.name,
            favorite = false,
            logoUrl = channelDetails.info.logoUrl,
            previewUrl = channelDetails.info.previewUrl,
            previewUpdateIntervalSec = channelDetails.info.previewUpdateIntervalSec,
            catchupPeriod = channelDetails.info.catchupPeriod,
            dvbPosition = channelDetails.info.dvbPosition
        )
        
        // Get genre info for analytics. For catchup use the EPG event's genres
        // (empty if it has none), for live the channel's genres.
        val genreInfo = if (launchRequest.isEvent) {
            // The genre source differs by launch type: the event's genres for catchup, the
            // channel's genres for live.
            enrichedEventInfo?.genres ?: emptyList()
        } else {
            channelDetails.playableInfo.genres
        }
        
        // Build analytics data
        val contentType = if (launchRequest.isEvent) "catchup" else "channel"
        val baseAnalyticsData = buildAnalyticsData(
            contentId = contentId,
            contentType = contentType,
            contentSlug = channelDetails.info.slug,
            title = enrichedEventInfo?.name ?: channelDetails.info.name,
            streamUrl = streamData.url,
            streamingProtocol = streamData.protocol,
            durationMs = null
        )
        // buildAnalyticsData always sets details, so genres are always applied. For TV durationMs
        // is null, so the copy starts from empty details.
        val analyticsData = baseAnalyticsData.copy(
            details = baseAnalyticsData.details?.copy(genres = genreInfo)
        )
        
        return TvContentData(
            identity = if (launchRequest.isEvent) {
                // Catchup is identified by the event, not the channel, so the identity matches the
                // stream request.
                ContentIdentity(launchRequest.eventId!!, ContentType.PROGRAM_EVENTS)
            } else {
                ContentIdentity.channel(channelId)
            },
            streamData = streamData,
            analyticsData = analyticsData,
            channelInfo = shortChannelItem,
            currentEvent = enrichedEventInfo
        )
    }
    
    /**
     * Подготовить VOD контент (фильм, эпизод, трейлер, новости или хайлайт).
     * Возвращает полный VodContentData с metadata.
     *
     * Extracts allowedDrms FIRST, then passes them to getStream.
     */
    private suspend fun prepareVodContent(
        launchRequest: PlayerLaunchRequest.Vod,
        forceRefreshToken: Boolean
    ): VodContentData {
        // contentId and type are logged before any repository call, so a failing lookup can still
        // be traced to its request.
        Log.d("PreparePlayerContent", "Preparing VOD content: contentId=${launchRequest.contentId}, type=${launchRequest.contentType}")
        // Extract allowedDrms and metadata from the content entity FIRST
        // (before calling getStream so we can pass allowedDrms properly)
        val metadata = when (launchRequest.contentType) {
            VodContentType.MOVIE -> {
                // Fetch full movie details
                val movieDetails = moviesRepository.getMovieDetails(launchRequest.contentId)
                val content = movieDetails.playableInfo
                val deviceDrms = content.content.allowedDrms

                // Prefers the playable content title and falls back to the movie name.
                val title = content.content.title ?: movieDetails.info.name
                val slug = content.content.slug
                // Convert to Long before multiplying so the product is computed in Long. Example:
                // 90 minutes gives 90 * 60 * 1000 = 5,400,000 ms.
                val durationMs = movieDetails.info.durationInMinutes.toLong() * 60 * 1000
                
                // Build movie analytics details
                val analyticsDetails = AnalyticsContentDetails(genres = movieDetails.info.genres)

                ContentMetadataResult(deviceDrms, title, slug, durationMs, analyticsContentDetails = analyticsDetails)
            }
            VodContentType.EPISODE -> {
                // Pass ContentIdentity to repository so it knows this is an EPISODE, not a MOVIE
                val episodeIdentity = ContentIdentity.episode(launchRequest.contentId)
                val episodeFullInfo = seriesRepository.getEpisodeWithSeriesInfo(episodeIdentity)!!
                // playableInfo may be null. Then allowedDrms becomes empty and the title stays
                // null, which later becomes "" for the label.
                val content: PlayableContent? = episodeFullInfo.playableInfo?.content

                // Build episode analytics details
                val analyticsDetails = AnalyticsContentDetails(
                    seasonNumber = episodeFullInfo.seasonNumber,
                    episodeNumber = episodeFullInfo.episodeNumber,
                    episodeName = episodeFullInfo.name,
                    genres = episodeFullInfo.genres,
                    durationMs = null
                )

                // Use the episode name unless it is blank or a generic "серия" name;
                // then build the title from the season and episode numbers.
                ContentMetadataResult(
                    allowedDrms = content?.allowedDrms ?: emptyList(),
                    title = content?.title,
                    slug = content?.slug ?: episodeFullInfo.slug,
                    durationMs = null,
                    episodeTitle = if (episodeFullInfo.name.lowercase().contains("серия") || episodeFullInfo.name.isBlank()) {
                        // The season and episode numbers are passed as strings, so the resource
                        // format must take string arguments. Example: season 2, episode 5 passes
                        // "2" and "5".
                        resources.getString(
                            R.string.season_episode_title,
                            episodeFullInfo.seasonNumber.toString(),
                            episodeFullInfo.episodeNumber.toString()
                        )
                    } else {
                        episodeFullInfo.name
                    },
                    seriesId = episodeFullInfo.seriesId,
                    analyticsContentDetails = analyticsDetails
                )
            }
            VodContentType.TRAILER, VodContentType.NEWS, VodContentType.HIGHLIGHT -> {
                // Trailers/News/Highlights do not need metadata
                ContentMetadataResult(
                    allowedDrms = emptyList(),
                    title = launchRequest.titleOverride,
                    slug = launchRequest.contentId,
                    durationMs = null
                )
            }
        }

        // Positional destructuring follows the declaration order of ContentMetadataResult.
        // Reordering or inserting fields there silently swaps values here.
        val (deviceDrms, title, contentSlug, durationMs, episodeTitle, seriesId, analyticsContentDetails) = metadata
        // Map VodContentType to PlayerContentType
        val playerContentType = when (launchRequest.contentType) {
            VodContentType.MOVIE -> PlayerContentType.MOVIE
            VodContentType.EPISODE -> PlayerContentType.EPISODE
            VodContentType.TRAILER -> PlayerContentType.TRAILER
            VodContentType.NEWS -> PlayerContentType.NEWS
            VodContentType.HIGHLIGHT -> PlayerContentType.HIGHLIGHT
        }
        // Now prepare stream URL with allowedDrms (CRITICAL: pass to getStream)
        val request = PlayerStreamRequest(
            contentId = launchRequest.contentId,
            contentType = playerContentType,
            allowedDrms = deviceDrms  // CRITICAL: Pass allowedDrms to repository
        )

        val streamItem = playerStreamRepository.getStream(
            request = request,
            forceRefresh = forceRefreshToken
        )

        val streamData = StreamData.fromStreamItem(streamItem, isLive = false)

        // Build rich analytics data — use analyticsContentDetails from the metadata (episode/movie)
        val vodContentType = when (launchRequest.contentType) {
            // Must stay in step with the PlayerContentType mapping above. Both cover the same five
            // VodContentType values.
            VodContentType.MOVIE -> ContentType.MOVIES
            VodContentType.EPISODE -> ContentType.EPISODES
            VodContentType.TRAILER -> ContentType.TRAILER
            VodContentType.NEWS -> ContentType.NEWS
            VodContentType.HIGHLIGHT -> ContentType.HIGHLIGHT
        }
        val analyticsData = buildAnalyticsData(
            contentId = launchRequest.contentId,
            contentType = launchRequest.contentType.name.lowercase(),
            contentSlug = contentSlug,
            title = title,
            streamUrl = streamData.url,
            streamingProtocol = streamData.protocol,
            durationMs = durationMs
        ).let { base -> base.copy(details = analyticsContentDetails?.copy(durationMs = durationMs ?: analyticsContentDetails.durationMs) ?: base.details) }

        // Build content identity
        val contentIdentity = ContentIdentity(launchRequest.contentId, vodContentType)

        // Title must be non-null.
        // For episodes: null -> "".
        // For other content: null -> contentId as last resort.
        val contentTitleLabel = if (launchRequest.contentType == VodContentType.EPISODE) title ?: "" else title ?: launchRequest.contentId

        val contentId = launchRequest.contentId
        
        // Determine resume position with priority:
        // 1. Request-level override (explicit checkpoint from caller)
        // 2. Server-provided offset from streamItem.lastVideoOffsetMs
        // 3. null (play from beginning or local saved position)
        val finalResumePositionMs: Long? = launchRequest.resumePositionMs ?: run {
            val serverOffsetMs = streamItem.lastVideoOffsetMs
            // A server offset of zero or below counts as no resume point. A non-null request
            // value, even 0, always wins over the server offset.
            if (serverOffsetMs > 0) serverOffsetMs.toLong() else null
        }

        // Logs all three resume inputs together so the chosen position can be traced back to its
        // source.
        Log.d("PreparePlayerContent", "VOD resume: request=${launchRequest.resumePositionMs}ms, streamOffset=${streamItem.lastVideoOffsetMs}ms, final=${finalResumePositionMs}ms, contentId=$contentId")

        return VodContentData(
            identity = contentIdentity,
            streamData = streamData,
            analyticsData = analyticsData,
            contentType = launchRequest.contentType,
            title = contentTitleLabel,
                        episodeTitle = episodeTitle,
            resumePositionMs = finalResumePositionMs,
            durationMs = durationMs,
            seriesIdentity = ContentIdentity.series(seriesId ?: launchRequest.seriesId ?: "")  // seriesContentIdentity for player system
        )
    }
    
    /**
     * Build AnalyticsData object with all required fields.
     */
    private fun buildAnalyticsData(
        contentId: String?,
        contentType: String,
        contentSlug: String?,
        title: String?,
        streamUrl: String,
        streamingProtocol: String,
        durationMs: Long? = null
    ): AnalyticsData {
        // Account and profile may be null, and userId and userType are then null.
        val currentAccount = accountUseCase.getCurrentAccount()
        val currentProfile = userUseCase.getCurrentProfile()

        return AnalyticsData(
            userId = currentProfile?.id,
            userType = currentAccount?.tag?.value,
            deviceType = PlayerDeviceType.ANDROID_TV,
            streamingProtocol = streamingProtocol,
            streamUrl = streamUrl,
            appVersion = ApplicationInfoHelper.getVersionName(TvApplication.instance),
            deviceId = DeviceIdUtils.getDeviceId(TvApplication.instance),
            contentId = contentId,
            contentType = contentType,
            contentSlug = contentSlug,
            title = title,
            details = if (durationMs != null) {
                AnalyticsContentDetails(durationMs = durationMs)
            } else {
                AnalyticsContentDetails()
            },
            analyticsClientConfig = configUseCase.genericConfig.analyticsClientConfig,
            watchSessionId = UUID.randomUUID().toString()
        )
    }

    /**
     * Looks up the EPG info of a live channel at the current server time.
     * No program event is derived from it, so the result is always null
     * (also when the lookup fails).
     */
    private suspend fun getCurrentEventForChannel(channelId: String): ProgramEventItem? {
        return try {
            // Uses NTP time rather than the device clock, so the EPG lookup matches server time
            // even when the device clock is off.
            val serverCurrentTime = Date(ntp.getCurrentTime())
            eventsRepository.observeAndFetchEpgInfoByTime(listOf(channelId), serverCurrentTime)
                .first()
                .let { epgItems ->
                    epgItems[channelId]
                    null
                }
        } catch (e: Exception) {
            // A failed EPG lookup is logged and swallowed, so TV preparation continues without
            // event info.
            Log.e("PreparePlayerContent", "Failed to get current event for channel $channelId", e)
            null
        }
    }
}

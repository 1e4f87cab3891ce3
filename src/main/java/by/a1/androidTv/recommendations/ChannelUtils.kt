/*
 * Keeps the app's preview channels and their programs on the Android TV home screen in step,
 * through the TV provider's content resolver. createOrUpdateChannel finds a channel by its
 * internal provider id or inserts a new preview channel, then stores the logo and can request that
 * the channel be made browsable. insertPrograms turns recommendation items into PreviewPrograms
 * with deeplink intents through buildPreviewProgram and inserts them. Channels and their programs
 * are removed by row id. A unique hourly WorkManager job runs SyncRecommendationChannelsWorker.
 */
package by.a1.androidTv.recommendations

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.BaseColumns

import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewChannelHelper
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.TvContractCompat.Channels
import androidx.tvprovider.media.tv.TvContractCompat.PreviewPrograms
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import by.a1.androidTv.R
import by.a1.androidTv.recommendations.helper.GmsUtils
import by.a1.androidTv.recommendations.workers.SyncRecommendationChannelsWorker
import by.a1.common.TvApplication
import by.a1.common.content.ContentType
import by.a1.common.content.hometvscreenrecommendations.data.HomeScreenRecommendationItem
import by.a1.common.content.hometvscreenrecommendations.data.ProviderChannelItem

import java.util.UUID
import java.util.concurrent.TimeUnit

object ChannelUtils {
    /**
     * Each item is built and inserted one at a time. Each insert gets a new random content id, so
     * calling this twice with the same items leaves duplicate programs unless
     * deleteProgramsForChannel runs first.
     */
    fun insertPrograms(
        context: Context,
        channelId: Long,
        recommendationItems: List<HomeScreenRecommendationItem>,
    ) {
        recommendationItems
            .map { item ->
                buildPreviewProgram(channelId, item)
            }.forEach { program ->
                context.contentResolver.insert(
                    TvContractCompat.PreviewPrograms.CONTENT_URI,
                    program.toContentValues(),
                )
            }
    }

    fun buildDeeplinkIntent(
        deeplinkPath: String,
        isLive: Boolean,
    ): Intent =
        Intent(Intent.ACTION_VIEW).apply {
            // The URI is the app's scheme string, a colon and the path, with no slashes added. For
            // example, scheme "x" with path "movie/1" and isLive true gives
            // "x:movie/1?autoplay=true". If the path already holds a query, a second "?" is
            // appended.
            var uri =
                "${TvApplication.instance.getString(R.string.scheme_uri)}:$deeplinkPath"
            if (isLive) {
                uri += "?autoplay=true"
            }
            data = Uri.parse(uri)
        }

    /**
     * Only movies, series and channels have their own program type. Null and every other content
     * type fall back to the movie type.
     */
    fun mapContentTypeToCategory(contentType: ContentType?): Int {
        return when (contentType) {
            ContentType.MOVIES -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
            ContentType.SERIES -> TvContractCompat.PreviewProgramColumns.TYPE_TV_SERIES
            ContentType.CHANNELS -> TvContractCompat.PreviewProgramColumns.TYPE_CHANNEL
            else -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
        }
    }

    /**
     * Returns the channel row id, or -1 when inserting a new channel yields no URI. The lookup
     * goes through findChannelId, so the first channel whose internal provider id matches is the
     * one that gets updated.
     */
    fun createOrUpdateChannel(
        context: Context,
        channelName: String,
        internalProviderId: String,
        deeplinkScheme: String,
        logo: Bitmap?,
        makeBrowsable: Boolean,
    ): Long {
        // 1. Поиск существующего канала по internalProviderId
        val existingChannelId = findChannelId(context, internalProviderId)

        // 2. Построение данных канала
        val channelBuilder =
            Channel
                .Builder()
                .setDisplayName(channelName)
                .setAppLinkIntent(
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("$deeplinkScheme://main")
                    },
                ).setInternalProviderId(internalProviderId)

        // 3. Создание или обновление
        val channelId =
            if (existingChannelId != null) {
                // Обновляем существующий канал
                context.contentResolver.update(
                    TvContractCompat.buildChannelUri(existingChannelId),
                    channelBuilder.build().toContentValues(),
                    null,
                    null,
                )
                // The number of rows the update reports is ignored, so the existing id is returned
                // even if nothing was changed.
                existingChannelId
            } else {
                // Создаём новый канал
                channelBuilder.setType(TvContractCompat.Channels.TYPE_PREVIEW)
                val uri =
                    context.contentResolver.insert(
                        TvContractCompat.Channels.CONTENT_URI,
                        channelBuilder.build().toContentValues(),
                    )
                uri?.let { ContentUris.parseId(it) } ?: -1L
            }

        // 4. Установка логотипа и сделать browsable канал
        if (channelId != -1L) {
            logo?.let { bitmap ->
                ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap)
            }
            if (makeBrowsable) {
                TvContractCompat.requestChannelBrowsable(context, channelId)
            }
        }

        return channelId
    }

    fun buildPreviewProgram(
        channelId: Long,
        item: HomeScreenRecommendationItem,
    ): PreviewProgram {
        val builder = PreviewProgram.Builder()

        // Channel items get a deeplink with autoplay, and their programs are marked live. Their
        // poster comes from logoUrl when it is present.
        val deeplinkIntent = buildDeeplinkIntent(item.deeplinkPath, item.isChannel)

        if (item.isChannel) {
            builder.setLive(true)
            item.logoUrl?.let { builder.setPosterArtUri(Uri.parse(it)) }
        }

        item.rating?.let {
            // 0 — рейтинг в звёздах
            builder.setReviewRatingStyle(0)
            builder.setReviewRating(it.toString())
        }

        item.durationMs?.let {
            // The value is multiplied by 1000 and converted to Int, so 90 becomes 90000.
            builder.setDurationMillis((it * 1000).toInt()) // сек → мс
        }

        item.contentUrl?.let {
            builder.setPreviewVideoUri(Uri.parse(it))
        }

        if (item.description.isNotBlank()) {
            builder.setDescription(item.description)
        }

        return builder
            .setChannelId(channelId)
            .setType(mapContentTypeToCategory(item.contentType)) // на основе типа контента
            .setTitle(item.name)
            .setContentId(UUID.randomUUID().toString())
            .setIntent(deeplinkIntent)
            .build()
    }

    fun deleteChannel(
        context: Context,
        channelId: Long,
    ) {
        // Deletes the channel through PreviewChannelHelper using its row id. Any programs the
        // channel still has are handled separately by deleteProgramsForChannel.
        PreviewChannelHelper(context)
            .deleteChannel(channelId)
    }

    fun deleteProgramsForChannel(
        context: Context,
        channelId: Long,
    ) {
        // Every preview program is queried with no selection, and the channel id is filtered in
        // Kotlin. Each matching program is deleted by its own URI while the cursor stays open, and
        // use closes the cursor even if a delete throws.
        context.contentResolver
            .query(
                PreviewPrograms.CONTENT_URI,
                arrayOf(BaseColumns._ID, PreviewPrograms.COLUMN_CHANNEL_ID),
                null,
                null,
                null,
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val programId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID))
                    val programChannelId =
                        cursor.getLong(cursor.getColumnIndexOrThrow(PreviewPrograms.COLUMN_CHANNEL_ID))

                    // Сравниваем, что это программа нужного канала
                    if (programChannelId == channelId) {
                        context.contentResolver.delete(
                            TvContractCompat.buildPreviewProgramUri(programId),
                            null,
                            null,
                        )
                    }
                }
            }
    }

    fun findChannelId(
        context: Context,
        providerId: String,
    ): Long? {
        // Scans all channel rows and returns the first id whose internal provider id equals
        // providerId. Rows with a null provider id never match. The result is null when nothing
        // matches or when the query returns no cursor.
        return context.contentResolver
            .query(
                Channels.CONTENT_URI,
                arrayOf(BaseColumns._ID, Channels.COLUMN_INTERNAL_PROVIDER_ID),
                null,
                null,
                null,
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID))
                    val pid = cursor.getString(cursor.getColumnIndexOrThrow(Channels.COLUMN_INTERNAL_PROVIDER_ID))
                    if (pid == providerId) {
                        return id
                    }
                }
                null
            }
    }

    /**
     * Lists every channel PreviewChannelHelper returns, skipping those with a null or empty
     * internal provider id. Each kept channel is mapped to its provider id, row id and browsable
     * flag, in the helper's order.
     */
    fun getProviderChannels(context: Context): List<ProviderChannelItem> {
        val systemChannels =
            PreviewChannelHelper(context)
                .getAllChannels()

        val result = mutableListOf<ProviderChannelItem>()

        for (channel in systemChannels) {
            val providerId =
                channel
                    .internalProviderId

            if (!providerId.isNullOrEmpty()) {
                result.add(
                    ProviderChannelItem(
                        apiId = providerId,
                        databaseId = channel.id,
                        browsable = channel.isBrowsable,
                    ),
                )
            }
        }

        return result
    }

    fun isGmsAvailable(): Boolean =
        GmsUtils
            .isGmsAvailable()

    /** Периодическая синхронизация (каждый час, повтор с линейной задержкой от 15 минут) */
    fun schedulePeriodicSync(context: Context) {
        val constraints =
            Constraints
                .Builder()
                .setRequiredNetworkType(
                    NetworkType.CONNECTED,
                ).build()

        // Each run needs a connected network. Failed runs are retried with linear backoff starting
        // at 15 minutes.
        val request =
            PeriodicWorkRequest
                .Builder(
                    SyncRecommendationChannelsWorker::class.java,
                    1,
                    TimeUnit.HOURS,
                ).setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    15,
                    TimeUnit.MINUTES,
                ).addTag("sync_recommendations_channel_work")
                .build()

        // The unique work name matches the tag. With the UPDATE policy, scheduling again keeps the
        // single existing job and updates its request rather than adding a second one.
        WorkManager
            .getInstance(context)
            .enqueueUniquePeriodicWork(
                "sync_recommendations_channel_work",
                ExistingPeriodicWorkPolicy.UPDATE,
                request,
            )
    }

    /**
     * Scheduling only sets up the periodic job. No one-time sync is started here.
     */
    fun scheduleSync(context: Context) {
        schedulePeriodicSync(context)
    }
}

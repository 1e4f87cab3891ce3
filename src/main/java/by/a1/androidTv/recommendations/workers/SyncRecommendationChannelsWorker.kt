/*
 * WorkManager job that mirrors the server's recommendation channels onto the device's home-screen
 * channel provider. It loads the remote channel list, deletes published channels whose API id the
 * server no longer returns, then, for each remote channel with a collection id and at least one
 * program, creates or updates the channel and replaces its programs. Any exception during the sync
 * ends the run with a failure result.
 */
package by.a1.androidTv.recommendations.workers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import by.a1.androidTv.R
import by.a1.androidTv.recommendations.ChannelUtils
import by.a1.common.TvApplication
import by.a1.common.content.hometvscreenrecommendations.repository.HomeRecommendationsRepository
import toothpick.ktp.KTP

class SyncRecommendationChannelsWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result {
        // The repository comes from the Toothpick root scope, so that scope must already hold a
        // binding for it when the worker runs.
        val repository = KTP.openRootScope().getInstance(HomeRecommendationsRepository::class.java, null)
        try {
            syncHomeScreenChannels(repository = repository)
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure() // todo check
        }
        return Result.success()
    }

    private suspend fun syncHomeScreenChannels(repository: HomeRecommendationsRepository) {
        val context = applicationContext

        val remoteChannels = repository.loadRecommendationChannels()
        val providerChannels = ChannelUtils.getProviderChannels(context)
        // Channels published on the device that the server no longer returns
        val deleteChannels = providerChannels.filterNot { existChannel ->
            remoteChannels.any { remoteChannel -> remoteChannel.id == existChannel.apiId }
        }
        deleteChannels.forEach { channel ->
            ChannelUtils.deleteChannel(context, channel.databaseId)
        }

        // Only the first channel actually created or updated gets makeBrowsable; channels skipped
        // for a missing collection id or an empty program list leave the flag set.
        var firstChannel = true

        remoteChannels.forEach { item ->
            val collectionId = item.collectionId ?: return@forEach

            val programs = repository.loadCollections(screenId = collectionId, channelType = item.type)
            if (programs.isEmpty()) return@forEach

            val drawable: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_recommendation_channel)
            val bitmapIcon = drawable?.toBitmap()

            val channelId = ChannelUtils.createOrUpdateChannel(
                context = context,
                channelName = item.name ?: context.getString(R.string.recommendation_channel_default_name),
                internalProviderId = item.id,
                deeplinkScheme = TvApplication.instance.getString(R.string.scheme_uri),
                logo = bitmapIcon,
                makeBrowsable = firstChannel
            )

            firstChannel = false

            // Programs are cleared before inserting, so each sync leaves only the freshly loaded
            // list, with no copies from earlier runs.
            ChannelUtils.deleteProgramsForChannel(context, channelId)
            ChannelUtils.insertPrograms(context, channelId, programs)
        }
    }
}

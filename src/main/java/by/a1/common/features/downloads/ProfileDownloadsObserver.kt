package by.a1.common.features.downloads

import by.a1.common.api.UserInfo

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest

/**
 * Observes profile changes and loads downloads for the active profile.
 *
 * Reloads all downloads for every profile emission.
 */
internal suspend fun DownloadsManager.observeProfileDownloads() {
    // Null profiles are skipped. mapLatest cancels an unfinished getAll on a new profile. Results
    // are discarded, and any error ends observation.
    UserInfo.profileFlow.filterNotNull().mapLatest { profile ->
            downloadsForProfile(profile)
        }.catch { e ->
            logDownloadsError(e)
        }.collect()
}

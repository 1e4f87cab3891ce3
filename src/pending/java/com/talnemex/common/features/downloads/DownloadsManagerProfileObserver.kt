/*
 * Reloads downloads each time a non-null profile arrives. mapLatest cancels a load still running
 * when a newer profile comes, and an error is logged and ends collection.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.api.UserInfo
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest

internal suspend fun DownloadsManager.observeProfileDownloads() {
    UserInfo.profileFlow
        .filterNotNull()
        .mapLatest { getDownloads() }
        .catch { Log.d(this, it) }
        .collect()
}

/*
 * Loads the API-defined page list once through an RxSingleCache and also keeps the last successful
 * result in fields that can be read synchronously. The pages request is zipped with the Android
 * config fetch, so the list succeeds only after the config has loaded too; the config value itself
 * is discarded.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import by.a1.common.api.errors.ApiError
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.retryDelayedWhenCondition
import com.talnemex.lib.R
import com.talnemex.utils.AndroidConfigManager
import com.talnemex.utils.RxSingleCache
import by.a1.common.content.pages.dtos.PageItem
import rx.Single

object ApiDefinedPagesCache {
    var cachedMainPageId: String? = null
        private set

    var cachedPages: List<PageItem>? = null
        private set

    /**
     * Read from resources once, when the object is first initialized.
     */
    private val defaultRetryCount =
        TvApplication.getInstance().resources.getInteger(R.integer.try_count_before_offline)

    /**
     * Only invalid-API-parameter ApiErrors are retried; every other failure reaches subscribers at
     * once.
     */
    private fun isRetryNeeded(error: Throwable): Boolean = error is ApiError && error.isInvalidApiParameterError()

    private val cache = RxSingleCache {
        // Entries for which fromDto returns null are dropped from the list.
        Api().pages
            .zipWith(AndroidConfigManager.getAndroidConfigAsync().toSingle()) { pages, _ -> pages }
            .map { pages ->
                pages.mapNotNull { PageItem.fromDto(it, false) }
            }
            .doOnSuccess { pages ->
                cachedMainPageId = pages.firstOrNull()?.id
                // Both fields are set before subscribers receive the list; the main page id is
                // null when the list is empty.
                cachedPages = pages
            }
            .retryDelayedWhenCondition(defaultRetryCount, 1000) { isRetryNeeded(it) }
    }

    fun get() = cache.get()
}

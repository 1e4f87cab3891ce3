/*
 * Loads the catalog's page segments from the API, caches them, and turns the first usable segment
 * into the main page that showMainPage opens. bind starts the first load and registers a
 * connection callback that, on any nonzero status, resets the cache and loads again. Each load
 * drops segments without a page action, records mainPageCachedId, notifies listeners, and retries
 * through RetryWithDelay. getPageAction is shared by the filtering, the main page id and
 * showMainPage.
 */
package com.talnemex.handlers

import android.os.Bundle
import com.talnemex.api.Api
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.data.PageData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.ConnectionManager
import com.talnemex.utils.ReferenceListeners
import com.talnemex.utils.RetryWithDelay
import com.talnemex.utils.RxSingleCache
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import rx.Single
import rx.android.schedulers.AndroidSchedulers

object CatalogSegmentsManager {

    /**
     * Read from resources in init and handed to RetryWithDelay on each load.
     */
    private var defaultTryCount = 0
    /**
     * Keys are build-in page uids; a uid not listed here gives no action.
     */
    private val buildInPageMap: HashMap<String, String> = HashMap()

    private lateinit var segmentsCache: RxSingleCache<List<PageData>>

    /**
     * Action of the first kept segment from the latest successful load, or STUB_PAGE before any
     * load.
     */
    var mainPageCachedId = Page.STUB_PAGE
        private set

    private val onSegmentsLoadedListeners = Listeners()

    private val connectionListener = ConnectionManager.ConnectionStatusChangedCallback {
        status ->
        if (status != 0) {
            // Reset before get so a fresh request is made rather than returning the cached result.
            segmentsCache.reset()
            segmentsCache.get().subscribeBy { }
        }
    }

    /**
     * Load errors map to null, so showMainPage then opens STUB_PAGE.
     */
    private val mainPage: Single<PageData?>
        get() = segmentsCache.get()
                .map { it?.firstOrNull() }
                .onErrorReturn { null }

    /**
     * Errors become an empty list, so callers never see a failed load.
     */
    val segments: Single<List<PageData>>
        get() = segmentsCache.get().onErrorReturn { listOf() }

    init {
        defaultTryCount = TvApplication.getInstance().resources.getInteger(R.integer.try_count_before_offline)

        buildInPageMap.put("main", Page.PROMO)
        buildInPageMap.put("movies", Page.MOVIES)
        buildInPageMap.put("series", Page.SERIALS)
        buildInPageMap.put("tv", Page.TV)
        buildInPageMap.put("epg", Page.EPG)
        buildInPageMap.put("subscribe", Page.FEATURED_PRODUCTS)

        // doOnNext runs after map, so listeners already see the updated mainPageCachedId.
        segmentsCache = RxSingleCache(true) {
            Api().pages
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { response ->
                        val segments = response.data.filter { !getPageAction(it).isNullOrEmpty() }
                        // Written inside map, after observeOn, so it is set on the main thread
                        // before listeners run; falls back to STUB_PAGE when no segment has an
                        // action.
                        mainPageCachedId = getPageAction(segments.firstOrNull()) ?: Page.STUB_PAGE
                        segments
                    }
                    .doOnNext { onSegmentsLoadedListeners.handleListeners(null) }
                    .retryWhen(RetryWithDelay(defaultTryCount, 1000))
                    .toSingle()
        }
    }

    @JvmStatic
    fun bind() {
        // Subscribing starts the load eagerly; the result is ignored.
        segmentsCache.get().subscribeBy { }
        ConnectionManager.getInstance().addCallback(connectionListener)
    }

    fun registerOnPagesLoadedListener(listener: OnSegmentsLoadedListener) {
        onSegmentsLoadedListeners.addListener(listener)
    }

    fun getSegment(uid: String): Single<PageData?> {
        // Unlike segments, errors pass through here; no matching uid gives null.
        return segmentsCache.get().map { list -> list?.firstOrNull { it.uid == uid } }
    }

    @JvmOverloads
    fun showMainPage(args: Bundle = Bundle()): Single<String> {
        return mainPage.map { page ->
            val id = getPageAction(page) ?: Page.STUB_PAGE
            // On a failed load only "id" is set, to STUB_PAGE, and no "item" is added.
            page?.let { args.putParcelable("item", it) }
            args.putString("id", id)
            PageManager.getInstance().showPage(LastStartedActivityLink.getActivity(), id, args)
            id
        }
    }

    /**
     * A CONTENT page maps to COLLECTIONS_PAGE whatever its uid; any other type falls back to its
     * uid. A null page reaches the else branch and gives null, and an empty result is also turned
     * into null.
     */
    fun getPageAction(page: PageData?): String? {
        return when (page?.type) {
            PageData.PageType.MAIN -> Page.PROMO
            // A build-in uid missing from buildInPageMap yields null, and such pages are filtered
            // out of segments.
            PageData.PageType.BUILD_IN -> page?.uid?.let { buildInPageMap[it] }
            PageData.PageType.CONTENT -> Page.COLLECTIONS_PAGE
            else -> page?.uid
        }.takeIf { !it.isNullOrEmpty() }
    }

    /**
     * Calls onSegmentsLoaded on each registered listener; the Void argument is always null and
     * unused.
     */
    private class Listeners : ReferenceListeners<OnSegmentsLoadedListener, Void>() {
        override fun handleListener(listener: OnSegmentsLoadedListener, arguments: Void?) {
            listener.onSegmentsLoaded()
        }
    }

    interface OnSegmentsLoadedListener {
        fun onSegmentsLoaded()
    }
}

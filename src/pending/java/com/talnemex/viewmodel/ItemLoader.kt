/*
 * Loads the content named by a page key and bundle arguments, then opens the matching page through
 * the page manager, with isLoading as an observable flag while a request runs. Details pages fetch
 * a channel, movie, serial or event by id. The load-and-show page looks up a catalog segment by id
 * or slug instead. Results arrive on the main thread and open a page only while the loader is
 * resumed and the activity is not finishing. onResume and onPause keep the resumed flag.
 */
package com.talnemex.viewmodel

import androidx.databinding.ObservableBoolean
import android.os.Bundle
import android.os.Parcelable
import com.talnemex.api.Api
import com.talnemex.app.Page
import com.talnemex.content.IContent
import com.talnemex.handlers.CatalogSegmentsManager
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.pagemanager.PageManager
import com.talnemex.data.PageData
import rx.android.schedulers.AndroidSchedulers

class ItemLoader(context: ViewModelContextDeprecated, private var resumed: Boolean)
    : ContextDependentViewModel(context), ContextDependentViewModel.LifecycleDependent {
    /**
     * Set at the start of loadContent. It is cleared when the id is missing or a request returns.
     */
    var isLoading = ObservableBoolean(false)

    fun loadContent(page: String, args: Bundle) {
        isLoading.set(true)

        if (page == Page.LOAD_AND_SHOW_PAGE) {
            loadAndShowPage(args.getString("id"), args.getString("slug"))
        } else {
            val id = args.getString("id")
            // A missing or empty id ends the load at once, without a request.
            if (id.isNullOrEmpty()) {
                isLoading.set(false)
                return
            }

            when (page) {
                Page.CHANNEL_DETAILS -> {
                    // Errors become null, so the subscriber always gets one value. A null only
                    // clears the flag, while a result goes to onItemLoaded with its data.
                    Api().getChannel(id).onErrorReturn { null }.observeOn(AndroidSchedulers.mainThread()).subscribeBy { if (it != null) onItemLoaded(Page.CHANNEL_DETAILS, args, it.data) else isLoading.set(false) }
                }
                Page.MOVIE_DETAILS -> {
                    Api().getMovie(id).onErrorReturn { null }.observeOn(AndroidSchedulers.mainThread()).subscribeBy { if (it != null) onItemLoaded(Page.MOVIE_DETAILS, args, it.data) else isLoading.set(false) }
                }
                Page.SERIAL_DETAILS -> {
                    Api().getSerial(id).onErrorReturn { null }.observeOn(AndroidSchedulers.mainThread()).subscribeBy { if (it != null) onItemLoaded(Page.SERIAL_DETAILS, args, it.data) else isLoading.set(false) }
                }
                Page.CATCHUP_PLAYER -> {
                    // The event response holds a list, and only its first element is opened.
                    Api().getEvent(id).onErrorReturn { null }.observeOn(AndroidSchedulers.mainThread()).subscribeBy { if (it != null) onItemLoaded(Page.CATCHUP_PLAYER, args, it.data.first()) else isLoading.set(false) }
                }
            }
        }
    }

    private fun loadAndShowPage(id: String?, slug: String?) {
        // Either key is enough. When both are given, the first segment in list order that matches
        // either one wins. Example: if the slug matches segment 1 and the id matches segment 3,
        // segment 1 is chosen.
        if (id != null || slug != null) {
            CatalogSegmentsManager.getSegments()
                    // Picks the page matching the requested id or slug
                    .map { segments ->
                        segments.firstOrNull { (id != null && it.id == id) || (slug != null && it.slug == slug) }
                    }
                    .onErrorReturn { null }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy {
                        isLoading.set(false)
                        if (it != null) onPageLoaded(it)
                    }
        } else {
            isLoading.set(false)
        }
    }

    private fun onPageLoaded(page: PageData) {
        // While paused the result is dropped, not queued, so a later resume does not reopen it.
        if (resumed) {
            val activity = context.activity
            if (activity.isFinishing) {
                return
            }

            val args = Bundle()
            args.putParcelable("item", page as Parcelable)
            val pageAction = CatalogSegmentsManager.getPageAction(page)
            // A segment with no page action opens the stub page instead.
            PageManager.getInstance().showPage(activity, pageAction ?: Page.STUB_PAGE, args)
        }
    }

    override fun onResume() {
        resumed = true
    }

    override fun onPause() {
        resumed = false
    }

    private fun onItemLoaded(page: String, args: Bundle, content: IContent? = null) {
        // Cleared before the resumed check, so the flag drops even when the result is dropped.
        isLoading.set(false)
        if (resumed) {
            val activity = context.activity

            if (activity.isFinishing) {
                return
            }

            if (content != null) {
                // The caller's bundle is changed in place and reused as the page arguments.
                args.putParcelable("item", content as Parcelable)
            }

            PageManager.getInstance().showPage(activity, page, args)
        }
    }
}

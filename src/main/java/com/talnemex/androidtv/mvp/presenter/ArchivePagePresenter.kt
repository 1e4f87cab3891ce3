/*
 * Renders archive page state from an interactor while the view is attached and keeps the latest
 * state so that scroll callbacks can map visible positions to channels. Those channel ids, and
 * near-end scroll events, go back to the same interactor. On attach a fresh interactor is created
 * only when more than 15 minutes have passed since the last one was made; otherwise the existing
 * one is reused.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.items.ArchiveState
import com.talnemex.androidtv.mvp.contracts.ArchivePage
import com.talnemex.androidtv.mvp.interactors.ObserveArchiveContentInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class ArchivePagePresenter : MvpPresenter<ArchivePage.View>(), ArchivePage.Presenter {
    private var interactor = ObserveArchiveContentInteractor()
    private var lastState: ArchiveState? = null
    /**
     * Starting at 0 makes the first attach always replace the interactor created at construction.
     */
    var reloadTimestamp: Long = 0L

    override fun onViewAttached() {
        super.onViewAttached()
        recreateInteractorIfNeeded()
        runWhileViewAttached(
            interactor.toTask(NoParams()) {
                lastState = it
                view?.renderState(it)
            }
        )
    }

    private fun recreateInteractorIfNeeded() {
        val timestamp = System.currentTimeMillis()
        if (timestamp - reloadTimestamp > RELOAD_INTERVAL_MS) {
            reloadTimestamp = timestamp
            interactor = ObserveArchiveContentInteractor()
        }
    }

    override fun onScrollCompleted(scrollPositionFirst: Int, scrollPositionLast: Int) {
        val state = lastState
        val channels = state?.channels
        if (!channels.isNullOrEmpty()) {
            // The end index is exclusive and clamped to the list size: positions 2 to 5 over 4
            // channels give indices 2 and 3. An empty slice sends nothing.
            channels.subList(
                max(0, scrollPositionFirst),
                min(scrollPositionLast, channels.size)
            ).map { it.channel }.takeIf {
                it.isNotEmpty()
            }?.let {
                interactor.notifyVisibleChannelIds(it.map { it.id })
            }
        }
    }

    override fun onScrolledNearEnd() {
        interactor.onScrolledNearEnd()
    }

    companion object {
        private val RELOAD_INTERVAL_MS = TimeUnit.MINUTES.toMillis(15)
    }
}

/*
 * Builds the TV guide's state pipeline and forwards the view's scroll events into it. The core
 * interactor combines the shared events cache, a mapper that turns raw events into program items,
 * an events loader, and configured day ranges backward and forward. That interactor is wrapped by
 * an offline-aware observer seeded with an empty state. On attach, the wrapped stream's states are
 * pushed to the view for as long as it stays attached. The channel list source is not created here
 * and must be supplied through setChannelsInteractor.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Ntp
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.tv.guide.core.ObserveTvGuideStateInteractor
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.content.channels.ShortChannelItem
import java.util.Date

class TvGuidePresenter : MvpPresenter<TvGuide.View>(), TvGuide.Presenter {

    /**
     * Network time source, so the events' reference date does not depend on the device clock.
     */
    private val ntp = Ntp.getInstance(applicationContext)

    private val tvGuideStateInteractor = ObserveTvGuideStateInteractor<ShortChannelItem, ProgramEventItem, RawEventItem>(
        EventsManager.cache,
        { channel, rawEvents ->
            // One timestamp for the whole batch of events
            val date = Date(ntp.currentTimeMillis)
            // Each raw event is bound to its channel and to the same date, so all items in one
            // batch share one moment of reference.
            rawEvents.map { ProgramEventItem.fromRaw(it, channel, date) }
        },
        LoadEventsInteractor(),
        ConfigManager.getInstance().config.epgPageDaysBackward,
        ConfigManager.getInstance().config.epgPageDaysForward
    )

    /**
     * Observation of the guide state goes through this wrapper, with an empty state as its seed
     * value.
     */
    private val observeState = InterruptObservingWhenOfflineInteractor<TvGuideState<ShortChannelItem, ProgramEventItem>>(
        tvGuideStateInteractor,
        TvGuideState.empty(false)
    )

    /**
     * Only the event's start time is passed on; the rest of the item is not used.
     */
    override fun onChannelScrollToEvent(event: ProgramEventItem) {
        tvGuideStateInteractor.onChannelScrolledToEvent(event.startAt)
    }

    override fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        tvGuideStateInteractor.onScroll(firstVisiblePosition, lastVisiblePosition)
    }

    override fun onScrollChannelsIdleStateChanged(idle: Boolean) {
        tvGuideStateInteractor.onScrollStateChanged(idle)
    }

    override fun onTimelineScrollIdleStateChanged(idle: Boolean) {
        tvGuideStateInteractor.onTimelineScrollStateChanged(idle)
    }

    override fun onTimelineScrollTo(time: Date) {
        tvGuideStateInteractor.onTimelineScrolledTo(time)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The task is tied to the view's attachment, and view is null-checked because a state may
        // arrive when no view is set.
        runWhileViewAttached(observeState.toTask { view?.showState(it) })
    }

    /**
     * Replaces the source of channel list states inside the guide interactor.
     */
    fun setChannelsInteractor(interactor: ObservableInteractor<ItemsListState<ShortChannelItem>, in NoParams>) {
        tvGuideStateInteractor.setChannelsListItemsStateInteractor(interactor)
    }
}

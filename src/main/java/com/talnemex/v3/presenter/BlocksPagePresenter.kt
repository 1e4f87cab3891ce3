/*
 * Presents a page of blocks by wrapping one state-observing interactor inside three others and
 * rendering each state it emits while the view is attached. Scrolling near the end is forwarded to
 * that interactor chain, vote clicks are reported to VoteStateManager and may open the rating or
 * feedback screen, and reminders are added or removed depending on the event type. On every
 * attach, outdated collection blocks are cleared from the innermost interactor's cache before
 * observation starts.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import by.a1.common.content.votes.VoteStateManager
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.IncrementalLoadingOnScrollPositionInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.interactors.vote.ObserveVoteOfferInteractor
import by.a1.common.content.events.EventType
import com.talnemex.v3.items.PageItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.votes.VoteOfferState

class BlocksPagePresenter(private val page: PageItem.Blocks) : MvpPresenter<BlocksPage.View>(), BlocksPage.Presenter {

    /**
     * From outermost to innermost: reload on profile change, offline-aware observing, incremental
     * loading by scroll position, then the blocks-page state with vote offers.
     */
    private val observeState = ReloadWhenProfileChangedInteractor {
        ObserveStateMayOfflineInteractor {
            IncrementalLoadingOnScrollPositionInteractor {
                ObserveBlocksPageStateInteractor(observeVoteOffer = ObserveVoteOfferInteractor())
            }
        }
    }

    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onHandleScrollNearEnd() {
        observeState.handleScrollNearToEnd()
    }

    /**
     * Only the negative vote is recorded; the offer state is not used.
     */
    override fun onNegativeVoteClick(state: VoteOfferState) {
        VoteStateManager.onVoteActionChanged(false)
    }

    override fun onPositiveVoteClick(state: VoteOfferState) {
        VoteStateManager.onVoteActionChanged(true)
        // Only the vote and feedback states open a screen; other states just record the positive
        // vote.
        when (state) {
            VoteOfferState.STATE_VOTE -> view?.router?.showRating()
            VoteOfferState.STATE_FEEDBACK -> view?.router?.showFeedback()
            else -> Unit
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Three hops match the nesting depth above and reach the blocks-page interactor; a null at
        // any hop skips the cleanup.
        observeState.wrappedInteractor
                ?.wrappedInteractor
                ?.wrappedInteractor
                ?.removeOutdatedCollectionBlocksFromCache()
        // The task is bound to view attachment, so each attach starts a fresh observation for this
        // page.
        runWhileViewAttached(
                observeState.toTask(page) {
                    view?.renderState(it)
                }
        )
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            // Reminder tasks live with the presenter, not the view, so they can finish after the
            // view detaches; events of other types are ignored.
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> Unit
        }
    }
}

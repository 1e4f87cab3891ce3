/*
 * Runs the vote-for-us offer as a small state machine: hidden (null), then the initial prompt,
 * then a vote or feedback step, then hidden again. A boolean preference records whether the offer
 * is visible, so after a restart a pending offer resumes at the initial prompt.
 */
package by.a1.common.content.votes

import com.talnemex.analytics.AnalyticsManager
import by.a1.commonUtils.PreferenceUtil
import com.norvolin.tv.vote.UserVoteHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

object VoteStateManager {

    /**
     * Read once, when the object is first accessed; null means the offer is hidden.
     */
    private val offerStateFlow = MutableStateFlow(getStateFromPersistence())

    fun observeState(): Flow<VoteOfferItem?> = offerStateFlow.map { it?.let { VoteOfferItem(it) } }

    /**
     * Ignored while hidden. For example, a positive answer at STATE_INIT moves to STATE_VOTE, and
     * any answer at the second step clears the preference and hides the offer.
     */
    fun onVoteActionChanged(isPositive: Boolean) {
        offerStateFlow.value?.also { state ->
            doAnalytics(state, isPositive)

            offerStateFlow.value = when (state) {
                VoteOfferState.STATE_INIT -> {
                    when (isPositive) {
                        true -> VoteOfferState.STATE_VOTE
                        false -> VoteOfferState.STATE_FEEDBACK
                    }
                }
                VoteOfferState.STATE_FEEDBACK, VoteOfferState.STATE_VOTE -> {
                    PreferenceUtil.putBool(
                        "UserVoteHelper.action_show_vote_for_us",
                        false
                    )
                    UserVoteHelper.getInstance().onVoteNotificationShown()
                    null
                }
            }
        }
    }

    /**
     * Acts only while hidden, so repeated calls never restart an offer already shown.
     */
    fun showVote() {
        if (offerStateFlow.value == null) {
            PreferenceUtil.putBool(
                "UserVoteHelper.action_show_vote_for_us",
                true
            )
            offerStateFlow.value = VoteOfferState.STATE_INIT
        }
    }

    private fun getStateFromPersistence(): VoteOfferState? {
        return if (PreferenceUtil.getBool("UserVoteHelper.action_show_vote_for_us", false).not())
            null
        else
            VoteOfferState.STATE_INIT
    }

    private fun doAnalytics(state: VoteOfferState, positive: Boolean) {
        // Analytics reports "first" for the initial prompt and "second" for either follow-up step.
        val stage = if (state == VoteOfferState.STATE_INIT) "first" else "second"
        AnalyticsManager.sendVoteAction(stage, positive)
    }
}

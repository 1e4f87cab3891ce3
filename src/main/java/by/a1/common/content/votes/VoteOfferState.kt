/*
 * Steps of the vote offer: an initial prompt, then a vote step or a feedback step.
 */
package by.a1.common.content.votes

enum class VoteOfferState {
    STATE_INIT,
    STATE_VOTE,
    STATE_FEEDBACK
}

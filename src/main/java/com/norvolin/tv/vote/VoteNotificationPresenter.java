package com.norvolin.tv.vote;

/**
 * Shows the rate-app prompt once the user is found ready to vote.
 */
public interface VoteNotificationPresenter {
    void showVoteNotification();
}

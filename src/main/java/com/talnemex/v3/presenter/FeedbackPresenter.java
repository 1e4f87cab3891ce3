/*
 * On attach, logs a feedback analytics event and has the view load a feedback URL built from the
 * configured template, the storefront and a per-instance random hash. When a finished page's URL
 * contains the ticket-sent path, it sends that same hash in a local broadcast.
 */
package com.talnemex.v3.presenter;

import android.content.Intent;

import com.talnemex.analytics.AnalyticsManager;
import by.a1.feedback.FeedbackHelper;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.v3.contract.Feedback;

import java.util.UUID;

public class FeedbackPresenter extends MvpPresenter<Feedback.View> implements Feedback.Presenter {
    private static final String BUG_SENT_TICKET = "/bug/sent/ticket/";

    /**
     * Generated once per presenter, so the URL the page loads and every later broadcast carry the
     * same value.
     */
    private final String mHash = UUID.randomUUID().toString();

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        AnalyticsManager.INSTANCE.showFeedback();
        getView().showPageByUrl(getUrl());
    }

    @Override
    public void onPageFinished(String url) {
        // Null URLs are ignored. The match is a plain substring test, so the path may appear
        // anywhere in the URL, and each matching page load sends another broadcast.
        if (url != null && url.contains(BUG_SENT_TICKET)) {
            onTicketSent();
        }
    }

    private String getUrl() {
        return FeedbackHelper.getFeedbackURL(
                ConfigManager.getConfig().getFeedbackUrlTemplate(),
                mHash,
                ConfigManager.getConfig().getStorefront());
    }

    private void onTicketSent() {
        final Intent intent = new Intent(".handle_send_log");
        intent.putExtra("value", mHash);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }
}

/*
 * Shows a countdown on one guided action. While seconds remain, the action's title is formatted
 * from a template and the action is disabled and unfocusable. When the countdown stops, the action
 * gets its enabled title back and becomes selectable again. After each change the action is passed
 * to the host's notifyActionChanged.
 */
package com.talnemex.leanback.views;

import androidx.leanback.widget.GuidedAction;

import com.talnemex.leanback.utils.guided.GuidedStepsHost;
import com.talnemex.mvp.MvpView;
import com.talnemex.v3.contract.CountdownTimer;

public class CountdownTimerView extends MvpView<CountdownTimer.Presenter> implements CountdownTimer.View {
    private final GuidedStepsHost mHost;
    private final GuidedAction mAction;
    private final int mTimerTextTemplateRes;
    private final int mEnabledTextRes;

    public CountdownTimerView(GuidedStepsHost host, GuidedAction action, int timerTextTemplateRes, int enabledTextRes) {
        super();
        mHost = host;
        mAction = action;
        mTimerTextTemplateRes = timerTextTemplateRes;
        mEnabledTextRes = enabledTextRes;
    }

    @Override
    public void showSecondsLeft(int secondsLeft) {
        // The template is formatted with the seconds as its argument, so a template such as
        // "Resend in %d" with 42 yields "Resend in 42".
        String buttonText = mHost.getContext().getString(mTimerTextTemplateRes, secondsLeft);
        mAction.setTitle(buttonText);
        mAction.setFocusable(false);
        mAction.setEnabled(false);
        mHost.notifyActionChanged(mAction);
    }

    @Override
    public void showStopped() {
        String buttonText = mHost.getContext().getString(mEnabledTextRes);
        mAction.setTitle(buttonText);
        mAction.setFocusable(true);
        mAction.setEnabled(true);
        mHost.notifyActionChanged(mAction);
    }
}

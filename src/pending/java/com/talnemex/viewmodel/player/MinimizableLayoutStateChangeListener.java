/*
 * Relays state changes of a minimizable player layout to the player controller. Controls are
 * marked maximized only for state 2, and state 3 also clears the player content and reports the
 * close to analytics.
 */
package com.talnemex.viewmodel.player;

import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.widgets.MinimizableLayout;

public class MinimizableLayoutStateChangeListener implements MinimizableLayout.OnStateChangedListener {

    private final PlayerController mPlayerController;

    public MinimizableLayoutStateChangeListener(PlayerController playerController) {
        mPlayerController = playerController;
    }

    @Override
    public void onStateChanged(int newState) {
        mPlayerController.getControls().setMaximized(newState == 2);
        if (newState == 3) {
            mPlayerController.getContent().getPlayerContent().clean();
            AnalyticsManager.INSTANCE.closePlayerInMinimizableLayout();
        }
    }
}

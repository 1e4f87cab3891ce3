/*
 * Callback through which a guided step reports the clicked action.
 */
package com.talnemex.leanback.utils.guided;

import androidx.leanback.widget.GuidedAction;

public interface OnGuidedActionClickListener {
    void onGuidedActionClick(GuidedAction action);
}

/*
 * Defines a guided action that holds no state beyond GuidedAction and is built only through its
 * Builder, so the stylist can pick a progress row by its exact class.
 */
package androidx.leanback.widget;

import android.content.Context;

public class GuidedActionProgress extends GuidedAction {
    private GuidedActionProgress() {
        //do nothing
    }

    public static class Builder extends BuilderBase<GuidedActionProgress.Builder> {
        public Builder(Context context) {
            super(context);
        }

        public GuidedActionProgress build() {
            GuidedActionProgress action = new GuidedActionProgress();
            applyValues(action);
            return action;
        }
    }
}

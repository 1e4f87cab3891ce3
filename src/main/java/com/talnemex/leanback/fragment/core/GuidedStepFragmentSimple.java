/*
 * Guided-step screen set up from a GuidedStep value object. apply copies its actions, texts, icon,
 * click listener and guidance layout into fields, and the leanback callbacks read those fields
 * later. apply must run before onCreate and onCreateGuidance, because setActions and the Guidance
 * are built from the copied values; newInstance does both in one step. Clicks on top-level actions
 * and on sub-actions both reach the same listener.
 */
package com.talnemex.leanback.fragment.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.GuidedActionsStylistExtended;

import com.talnemex.leanback.utils.guided.GuidedStep;
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener;

import java.util.List;

public class GuidedStepFragmentSimple extends GuidedStepFragment {
    private List<GuidedAction> actions;
    private String title;
    private String message;
    private Drawable icon;
    private OnGuidedActionClickListener onActionClickListener;
    /**
     * Layout resource id for the guidance panel; 0 means the stylist's default layout is kept.
     */
    private int customGuidanceLayout;

    public static GuidedStepFragmentSimple newInstance(GuidedStep guidedStep) {
        GuidedStepFragmentSimple fragment = new GuidedStepFragmentSimple();
        fragment.apply(guidedStep);
        return fragment;
    }

    public void apply(GuidedStep guidedStep) {
        actions = guidedStep.getActions();
        title = guidedStep.getTitle();
        message = guidedStep.getMessage();
        onActionClickListener = guidedStep.getClickListener();
        icon = guidedStep.getDrawable();
        customGuidanceLayout = guidedStep.getCustomGuidanceLayout();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (onActionClickListener != null)
            onActionClickListener.onGuidedActionClick(action);
    }

    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        // Super runs first so its return value is kept, since the framework uses it to decide
        // whether the sub-action list closes. The listener is then notified as for a top-level
        // click.
        boolean res = super.onSubGuidedActionClicked(action);
        onGuidedActionClicked(action);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When apply supplied no actions, the fragment keeps whatever list the base class set up.
        if (actions != null)
            setActions(actions);
    }
    @NonNull
    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return customGuidanceLayout == 0 ? super.onProvideLayoutId() : customGuidanceLayout;
            }
        };
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        return new GuidedActionsStylistExtended(null);
    }

    @NonNull
    @Override
    public Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The breadcrumb is passed as null, so only the title, description and icon are shown.
        Guidance guidance = new Guidance(title, message, null, icon);
        return guidance;
    }
}

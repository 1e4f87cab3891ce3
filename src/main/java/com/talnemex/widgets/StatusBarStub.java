/*
 * A plain view whose height is forced to the status bar height that StatusBarUtil reports, so it
 * can reserve that space in a layout. The height is set whenever layout params are assigned and
 * again on each configuration change, when that height may differ.
 */
package com.talnemex.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.utils.StatusBarUtil;

public class StatusBarStub extends View {

    public StatusBarStub(Context context) {
        super(context);
    }

    public StatusBarStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarStub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // This runs after super, straight on the passed params object, so any height the caller or
        // the XML gave is replaced.
        params.height = StatusBarUtil.getStatusBarHeight(getContext());
    }
}

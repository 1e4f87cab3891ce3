package com.talnemex.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that tells a listener which child took focus and lets another pick the
 * target of a focus search, as ExtendedLinearLayout does.
 */
public class ExtendedConstraintLayout extends ConstraintLayout {

    public interface OnRequestChildFocusListener {
        void onRequestChildFocus(View child, View focused);
    }

    public interface OnFocusSearchListener {
        View onFocusSearch(View focused, int direction);
    }

    private OnRequestChildFocusListener onRequestChildFocusListener;
    private OnFocusSearchListener onFocusSearchListener;

    public ExtendedConstraintLayout(Context context) {
        this(context, null);
    }

    public ExtendedConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener listener) {
        onRequestChildFocusListener = listener;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        onFocusSearchListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View target = onFocusSearchListener != null ? onFocusSearchListener.onFocusSearch(focused, direction) : null;
        return target != null ? target : super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (onRequestChildFocusListener != null) {
            onRequestChildFocusListener.onRequestChildFocus(child, focused);
        }
    }
}

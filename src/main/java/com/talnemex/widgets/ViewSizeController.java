/*
 * Holds the aspect-ratio logic a View calls from its own onMeasure and onLayout when exactly one
 * of its dimensions is wrap_content. onMeasure picks the dimension to derive from the view's
 * layout params and returns new measure specs, or null to keep the view's own result. onLayout
 * reads the mode stored by the last onMeasure, so it must run after it. It returns adjusted bounds
 * unless the current ones already fit the ratio within a small pixel tolerance. A single Size and
 * a single Layout object are reused, so each result is overwritten by the next call.
 */
package com.talnemex.widgets;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import by.a1.common.R;

public class ViewSizeController {
    private static final int CALC_WIDTH = 1;
    private static final int CALC_HEIGHT = 2;
    private static final int IGNORE = 0;

    /**
     * Tolerance in pixels of width that checkSize allows around the exact aspect ratio.
     */
    private static final int PIXEL_OFFSET = 3;
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float mAspectRatio;
    private float mMaxAspectRatio;
    /**
     * Mode from the last onMeasure, which onLayout reuses without recomputing it.
     */
    private int mCalcMode;
    private final View mView;
    private Size mSize;
    private Layout mLayout;

    /**
     * Despite the field names, width and height hold measure specs, as built in onMeasure.
     */
    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeightMeasuredSpec() {
            return height;
        }

        public int getWidthMeasuredSpec() {
            return width;
        }
    }

    public static class Layout {
        private int top;
        private int left;
        private int right;
        private int bottom;

        public Layout(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    public ViewSizeController(View view, AttributeSet attrs) {
        TypedArray a = view.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ViewSize, 0, 0);
        mView = view;
        try {
            // A ratio is width divided by height. 0 leaves it unset, and with both unset
            // calcMeasureMode returns IGNORE.
            mAspectRatio = a.getFloat(R.styleable.ViewSize_aspect_ratio, 0.0f);
            mMaxAspectRatio = a.getFloat(R.styleable.ViewSize_max_aspect_ratio, 0.0f);
        } finally {
            a.recycle();
        }
    }

    public ViewSizeController(View view) {
        mView = view;
        mAspectRatio = 0.0f;
        mMaxAspectRatio = 0.0f;
    }

    public void setAspectRatio(float aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    public void setMaxAspectRatio(float maxAspectRatio) {
        this.mMaxAspectRatio = maxAspectRatio;
    }

    public Size onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mCalcMode = calcMeasureMode(mView);
        if (mCalcMode == IGNORE) {
            return null;
        }

        // An exact ratio wins; otherwise the maximum ratio is used as the target.
        float ratio = (mAspectRatio != 0.0f) ? mAspectRatio : mMaxAspectRatio;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        if (mCalcMode == CALC_HEIGHT && widthMode == View.MeasureSpec.EXACTLY) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            if (width == 0)
                return null;
            // Height is derived from an exact width: width 300 with ratio 1.5 gives an exact
            // height of 200. When the known side is not EXACTLY, the method returns null.
            return getSize(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY));
        } else if (mCalcMode == CALC_WIDTH && heightMode == View.MeasureSpec.EXACTLY) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (height == 0)
                return null;
            return getSize(View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            return null;
        }
    }

    public Layout onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mCalcMode == IGNORE) {
            return null;
        }

        final int width = right - left;
        final int height = bottom - top;

        // True means the given bounds already match the ratio, so no change is returned.
        if (checkSize(width, height, mAspectRatio, mMaxAspectRatio)) {
            return null;
        }

        float ratio = (mAspectRatio != 0.0f) ? mAspectRatio : mMaxAspectRatio;
        if (mCalcMode == CALC_HEIGHT) {
            // The bottom moves to fit the ratio: left 0, top 0, width 300 and ratio 1.5 give
            // bottom 200.
            return getLayout(left, top, right, (int) (top + (width / ratio)));
        } else if (mCalcMode == CALC_WIDTH) {
            return getLayout(left, top, (int) (left + (height * ratio)), bottom);
        } else {
            return null;
        }
    }


    /**
     * Reuses one instance to avoid allocating on every measure pass.
     */
    private Size getSize(int width, int height) {
        if (mSize == null) {
            mSize = new Size(width, height);
        } else {
            mSize.width = width;
            mSize.height = height;
        }
        return mSize;
    }

    private Layout getLayout(int left, int top, int right, int bottom) {
        if (mLayout == null) {
            mLayout = new Layout(left, top, right, bottom);
        } else {
            mLayout.top = top;
            mLayout.bottom = bottom;
            mLayout.left = left;
            mLayout.right = right;
        }
        return mLayout;
    }

    /**
     * Returns CALC_HEIGHT when only the height wraps and CALC_WIDTH when only the width wraps;
     * every other combination gives IGNORE.
     */
    private int calcMeasureMode(View view) {
        if ((mAspectRatio <= 0) && (mMaxAspectRatio <= 0)) {
            return IGNORE;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        int width = MATCH_PARENT;
        int height = MATCH_PARENT;
        // walk up while both dimensions are match_parent to find the defining params
        while (params != null) {
            width = params.width;
            height = params.height;
            if ((width == MATCH_PARENT) && (height == MATCH_PARENT)) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    view = (ViewGroup) parent;
                    params = view.getLayoutParams();
                    continue;
                }
            }
            params = null;
        }

        boolean isWidthWrap = width == WRAP_CONTENT;
        boolean isHeightWrap = height == WRAP_CONTENT;

        if (isHeightWrap && !isWidthWrap) {
            return CALC_HEIGHT;
        } else if (!isHeightWrap && isWidthWrap) {
            return CALC_WIDTH;
        }

        return IGNORE;
    }

    /**
     * Zero sizes or no ratio give false, so onLayout recomputes the bounds.
     */
    private boolean checkSize(int width, int height, float aspectRatio, float maxAspectRatio) {
        if (height == 0 || width == 0 || (aspectRatio == 0 && maxAspectRatio == 0))
            return false;

        // For height 200 and ratio 1.5, widths 297..303 pass, since (w - 3) / 200 must not exceed
        // 1.5 and (w + 3) / 200 must reach it.
        if (aspectRatio > 0) {
            if ((width - PIXEL_OFFSET) / (float) height > aspectRatio)
                return false;
            if ((width + PIXEL_OFFSET) / (float) height < aspectRatio)
                return false;
        }

        // With only a maximum ratio set, any width/height at or under it is accepted.
        return !(maxAspectRatio > 0 && (width / (float) height > maxAspectRatio));
    }

}

/*
 * Frame layout whose sizing is delegated to a ViewSizeController built from its XML attributes or
 * from defaults. Each measure and layout pass asks the controller first. A non-null answer
 * replaces the incoming specs or bounds, and null keeps the standard FrameLayout behavior.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    private final ViewSizeController mSizeController;

    public AspectFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mSizeController = new ViewSizeController(this, attrs);
    }

    public AspectFrameLayout(final Context context, final AttributeSet attrs) {
        // Uses a zero default style, so inflation from XML reaches the controller with its
        // attributes.
        this(context, attrs, 0);
    }

    public AspectFrameLayout(final Context context) {
        super(context);
        // Instances built in code have no attributes, so the controller is created without them.
        mSizeController = new ViewSizeController(this);
    }

    public void setAspectRatio(float aspectRatio) {
        // Both setters only forward to the controller; this class requests no layout itself.
        mSizeController.setAspectRatio(aspectRatio);
    }

    public void setMaxAspectRatio(float maxAspectRatio) {
        mSizeController.setMaxAspectRatio(maxAspectRatio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ViewSizeController.Size size = mSizeController.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A null size means the controller leaves measuring unchanged.
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(size.getWidthMeasuredSpec(), size.getHeightMeasuredSpec());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final ViewSizeController.Layout layout = mSizeController.onLayout(changed, left, top, right, bottom);
        // The same applies to layout: null passes the original bounds to FrameLayout.
        if (layout == null) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            super.onLayout(changed, layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
        }
    }
}

/*
 * Draws the image clipped to a rectangle whose size follows a progress fraction, so only part of
 * the image shows. setProgress stores the fraction and invalidates, and onDraw turns it into a
 * clip rectangle by the orientation read once from XML attributes, then lets the image view draw
 * inside that clip.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import by.a1.libCommonWidgets.R;

public class ImageProgressBar extends AppCompatImageView {
    /**
     * Fraction of the view size used by onDraw. It is stored as given, with no clamping to 0..1.
     */
    private float mProgress = 0.0f;
    private Orientation mOrientation = Orientation.LeftToRight;
    private enum Orientation {
        LeftToRight,
        RightToLeft,
        TopToBottom,
        BottomToTop
    }

    /**
     * Skips init, so the orientation stays LeftToRight.
     */
    public ImageProgressBar(final Context context) {
        super(context);
    }

    public ImageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setProgress(float progress){
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();

        // With w = 200 and progress 0.25, LeftToRight keeps x 0..150 (the remaining fraction, from
        // the left) and RightToLeft keeps x 150..200 (the progress fraction, from the right).
        // TopToBottom and BottomToTop work the same way vertically.
        switch (mOrientation){
            case BottomToTop:
                canvas.clipRect(0, (int)(h *(1.0f-mProgress)), w, h);
                break;
            case TopToBottom:
                canvas.clipRect(0, 0, w, h - (int)(h *mProgress));
                break;
            case RightToLeft:
                canvas.clipRect((int)(w *(1.0f-mProgress)), 0, w, h);
                break;
            case LeftToRight:
            default:
                canvas.clipRect(0, 0, w - (int)(w *mProgress), h);
                break;
        }
        super.onDraw(canvas);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageProgressBar, 0, 0);

        try {
            int arr = a.getInteger(R.styleable.ImageProgressBar_progress_orientation, 0);
            // Values 1, 2 and 3 pick the other orientations. A value of 0, an absent attribute or
            // any unknown value gives LeftToRight.
            switch (arr){
                case 1:
                    mOrientation = Orientation.RightToLeft;
                    break;
                case 2:
                    mOrientation = Orientation.TopToBottom;
                    break;
                case 3:
                    mOrientation = Orientation.BottomToTop;
                    break;
                case 0:
                default:
                    mOrientation = Orientation.LeftToRight;

            }
        } finally {
            a.recycle();
        }
    }
}

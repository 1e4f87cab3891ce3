/*
 * Draws a centered row of dots, one per page, and draws the dot at mIndex with the active paint
 * and radius. A Handler posts a runnable that advances mIndex with wrap-around every mAnimatonTime
 * ms; visibility changes, page changes and touches restart or cancel that timer. Taps map an x
 * position to a dot slot. Every index change goes through mIndex and invalidate, and the listener
 * learns whether the change came from the user or from the timer. mDotCount and mIndex are shared
 * by drawing, touch, timer and the step methods.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import by.a1.libCommonWidgets.R;

public class PageIndicator
        extends View {
    public interface OnIndicatorChangeListener {
        void onIndicatorValueChanged(final PageIndicator indicator, final int currentIndex, boolean fromUser);
    }

    public static final int DEFAULT_ANIMATION_TIMER_MS = 10000;

    private Handler mHandler;
    private int mRadiusActive;
    private int mRadiusNormal;
    private int mDotMargin;

    private final Paint mDotActive;
    private final Paint mDotNormal;

    private int mDotCount;
    private int mIndex;

    private int mAnimatonTime;

    private boolean mIsPressed;

    private OnIndicatorChangeListener mListener;

    /**
     * Advances one page with wrap-around, for example from index 2 of 3 to 0, and reports fromUser
     * false. With one page or none it returns without re-posting, which ends the auto-advance.
     * Removing callbacks before re-posting keeps at most one pending post.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDotCount <= 1) {
                return;
            }

            mIndex = (mIndex + 1) % mDotCount;
            invalidate();
            if (mListener != null) {
                mListener.onIndicatorValueChanged(PageIndicator.this, mIndex, false);
            }
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, mAnimatonTime);
        }
    };

    public PageIndicator(Context context) {
        super(context);
        mDotActive = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDotNormal = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        init(null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotActive = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDotNormal = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        init(attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDotActive = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDotNormal = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        init(attrs);
    }

    private void init(final AttributeSet attrs) {
        mIndex = 0;
        mIsPressed = false;
        mHandler = new Handler();
        mAnimatonTime = DEFAULT_ANIMATION_TIMER_MS;
        // The left padding doubles as the gap between neighbouring dots.
        mDotMargin = this.getPaddingLeft();
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PageIndicator, 0, 0);

        try {
            // The default radius resource is used for any radius attribute that is absent.
            int defRadius = getResources().getDimensionPixelSize(R.dimen.page_indicator_default_radius);
            mRadiusActive = a.getDimensionPixelSize(R.styleable.PageIndicator_dot_active_radius, defRadius);
            mRadiusNormal = a.getDimensionPixelSize(R.styleable.PageIndicator_dot_normal_radius, defRadius);

            mDotActive.setStyle(Paint.Style.FILL);
            mDotActive.setColor(a.getColor(R.styleable.PageIndicator_dot_active_color, getResources().getColor(R.color.page_indicator_default_active_color)));

            mDotNormal.setStyle(Paint.Style.FILL);
            mDotNormal.setColor(a.getColor(R.styleable.PageIndicator_dot_normal_color, getResources().getColor(R.color.page_indicator_default_normal_color)));
        } finally {
            a.recycle();
        }
    }

    /**
     * Only a clickable indicator arms the timer, so a non-clickable one never starts
     * auto-advancing through start, setPages or setActivePage.
     */
    private void restartTimer() {
        if(!isClickable()) return;

        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, mAnimatonTime);
    }

    /**
     * Resets to the first page and restarts the countdown, so a new page set always starts at dot
     * 0.
     */
    public void setPages(int pages) {
        mIndex = 0;
        mDotCount = pages;
        restartTimer();
        invalidate();
    }

    /**
     * Only later posts use the new delay; a post that is already pending keeps its old one.
     */
    public void setAnimationTimerMs(int time) {
        mAnimatonTime = time;
    }

    public void setActivePage(int page) {
        setActivePage(page, true);
    }

    public int getActivePage(){
        return mIndex;
    }

    public void setActiveIndicatorColor(int color){
        mDotActive.setColor(color);
    }

    /**
     * The page is not range-checked. Any change restarts the countdown, so the timer waits a full
     * period after each change.
     */
    public void setActivePage(int page, boolean fromUser) {
        mIndex = page;
        restartTimer();
        if (mListener != null && fromUser) {
            mListener.onIndicatorValueChanged(this, mIndex, true);
        }

        invalidate();
    }

    /**
     * Clamps at the last page instead of wrapping. With 5 pages, index 3 and delta 4, 7 is out of
     * range, so the index becomes 4. At index 4 nothing happens and the listener is not called.
     */
    public void increaseWithLimitBy(int delta){
        if (mIndex + delta < mDotCount) {
            mIndex += delta;
            setActivePage(mIndex);
        } else {
            // jump to the last page unless already there
            if (mIndex + 1 < mDotCount) {
                mIndex = mDotCount - 1;
                setActivePage(mIndex);
            }
        }
    }

    /**
     * Mirrors increaseWithLimitBy: clamps at page 0 and does nothing when already there.
     */
    public void decreaseWithLimitBy(int delta){
        if (mIndex - delta >= 0) {
            mIndex -= delta;
            setActivePage(mIndex);
        } else {
            if (mIndex > 0) {
                mIndex = 0;
                setActivePage(mIndex);
            }
        }
    }

    /**
     * Wraps around the page count. With zero pages the modulo throws ArithmeticException.
     */
    public void increaseBy(int delta) {
        setActivePage((mIndex + delta) % mDotCount);
    }

    /**
     * Adding mDotCount keeps the operand non-negative for delta up to mIndex + mDotCount, because
     * Java's % keeps the sign of the left operand. With 4 pages, index 1 and delta 2, the result
     * is 3.
     */
    public void decreaseBy(int delta) {
        setActivePage((mIndex - delta + mDotCount) % mDotCount);
    }

    public void setProgressChangeListener(final OnIndicatorChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);


        // The width is the spec size whatever the mode. The height fits one active dot plus
        // vertical padding: radius 6 with paddings 4 and 4 gives 20.
        setMeasuredDimension(mMeasuredWidth, mRadiusActive * 2 + this.getPaddingBottom() + this.getPaddingTop());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending post so the runnable cannot fire after the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDotCount <= 1)
            return;
        int radius;
        // Each slot is one active diameter wide, with margins between slots. For 3 dots, radius 5
        // and margin 4 this is 38, so in a 100 px view the row starts at 31 and the centers fall
        // at 36, 50 and 64. Smaller normal dots stay centered in full-size slots.
        int width = mDotCount * (mRadiusActive * 2) + (mDotMargin * (mDotCount - 1));
        float left = (this.getMeasuredWidth() - width) / 2.0f;
        float top = this.getMeasuredHeight() / 2;
        for (int i = 0; i < mDotCount; i++){
            radius = (i == mIndex) ? mRadiusActive : mRadiusNormal;
            canvas.drawCircle(left + mRadiusActive, top , radius, (i == mIndex) ? mDotActive : mDotNormal);
            left += (mRadiusActive * 2 + mDotMargin);
        }
    }


    public void start() {
        restartTimer();
    }

    public void stop() {
        mHandler.removeCallbacks(mRunnable);
    }
    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if(!isClickable()){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                // Consuming the down event is what makes the view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsPressed) {
                    return super.onTouchEvent(event);
                }
                int rawClick = (int) event.getX();
                int rawWidth = mDotCount * (mRadiusActive * 2) + ((mDotCount - 1) * mDotMargin);
                int offset = (this.getMeasuredWidth() - rawWidth) / 2;

                // Slot width is diameter plus margin, so a tap in the gap after a dot counts as
                // that dot. Using the example row, x = 60 gives floor(29 / 14) = 2.
                int click = (int) Math.floor((rawClick - offset) / (float) ((mRadiusActive * 2) + mDotMargin));
                // Taps left of the row go to the previous page and taps right of it go to the
                // next, both with wrap-around; all are reported as fromUser.
                if(click < 0) {
                    setActivePage((mIndex - 1 + mDotCount) % mDotCount);
                }else if(click > mDotCount - 1){
                    setActivePage((mIndex + 1) % mDotCount);
                }else {
                    setActivePage(click);
                }
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }
}

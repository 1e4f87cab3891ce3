/*
 * Lets a layout be dragged, through a ViewDragHelper, between a full-width position at
 * mMaximizedTop and a small rect in the bottom-right corner of its CoordinatorLayout parent, and
 * swiped sideways out of that rect to close it. Touches reach it through MinimizableBehavior,
 * which feeds a lazily created helper; DragCallback sends clamping, movement, release and
 * drag-state events back to the layout. A release settles through SettleRunnable, stepped on
 * animation frames, and ends either in onDismiss or in onDragStateChanged, which turns the
 * vertical progress into a final state. onLayout recomputes the minimized geometry from the parent
 * size on every pass, and updatePosition and updateScale keep margins, bounds and scale in line
 * with the drag. Views using the Top or Bottom behavior are refreshed whenever
 * dispatchDependentViewsChanged is called for this layout.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Layout that can be dragged between a maximized state and a small minimized rect
 * in the corner of its parent, or swiped away from the minimized state.
 */
@CoordinatorLayout.DefaultBehavior(MinimizableLayout.MinimizableBehavior.class)
public class MinimizableLayout extends AspectFrameLayout {
    /**
     * Static variables
     */

    public static final int STATE_MINIMIZED = 0;
    /**
     * STATE_DRAG covers both finger dragging and settling, because onDragStateChanged maps any
     * non-idle helper state to it.
     */
    public static final int STATE_DRAG = 1;
    public static final int STATE_MAXIMIZED = 2;
    public static final int STATE_CLOSED = 3;

    /**
     * Instance variables, general
     */

    private float mAspectRatio;
    /**
     * Minimized size in pixels from attributes; the height is derived from width and aspect ratio,
     * e.g. width 320 with ratio 1.6 gives 200.
     */
    private int mMinimizedWidth;
    private int mMinimizedHeight;
    private int mMinimizedMargin;

    // ViewDragger stuff
    private ViewDragHelper mViewDragHelper;
    /**
     * Non-null only while a release settle is stepped on animation frames; maximize and minimize
     * cancel it before starting their own slide.
     */
    private SettleRunnable mSettleRunnable;
    /**
     * Decided again on each event other than up or cancel; while set, the gesture is left to other
     * views until its up or cancel clears the flag.
     */
    private boolean mIgnoreTouchEvents;
    /**
     * Starts minimized, so the first layout pass snaps the view into the corner rect.
     */
    private int mState = STATE_MINIMIZED;
    /**
     * Drawer offset last applied by updatePosition, so a change back to zero offset still
     * repositions the view once.
     */
    private int mLastHandledOffsetByDrawer;

    /**
     * Told about every change of mState, and once with the current state when a new listener is
     * set.
     */
    private OnStateChangedListener mOnStateChangedListener;

    /**
     * Instance variables Touch Settings
     */

    private boolean mTouchEnabled;          // If touches handled
    /**
     * Parent size and the minimized origin are recomputed in each onLayout pass.
     */
    private int mParentWidth;               // Size of parent container
    private int mParentHeight;
    private int mMinimizedLeft;             // minimized left
    private int mMinimizedTop;              // minimized top
    /**
     * Set from outside through setMaximizedTop, e.g. by TopBehavior with the height of the view
     * above.
     */
    private int mMaximizedTop;              // maximized top
    /**
     * Horizontal shift of the minimized rect computed in slideHorizontally while a drawer opens.
     */
    private int mOffsetByDrawer;            // Shift on drawer
    /**
     * Minimized width divided by the current width; the scale moves from 1 toward this value as
     * the view is dragged down.
     */
    private float mTargetScale;
    /**
     * Per-gesture drag distance collected before a drag axis is locked; reset in
     * onViewCapturedToDrag.
     */
    private int mUnhandledDragDistanceX = 0;
    private int mUnhandledDragDistanceY = 0;
    private int mDragOrientationLock = UNLOCKED;
    /**
     * True once the helper has taken the current gesture, so onTouchEventFromBehavior passes
     * events to it.
     */
    private boolean mShouldInterceptDragHelper; // If Drag Helper intercepts touches
    private float mLastTouchDownX;               // For maximize by click
    private float mLastTouchDownY;
    /**
     * 0 at the maximized top and 1 at the minimized top; only these exact values turn an idle
     * helper into a final state.
     */
    private float mLastVerticalDragProgress;
    /**
     * Set by onConfigurationChanged and consumed by the next onLayout pass.
     */
    private boolean mConfigurationChanged = false;
    /**
     * True from minimize() until STATE_MINIMIZED is reached; while set, setState drops
     * STATE_MAXIMIZED.
     */
    private boolean mMinimizing;
    private boolean mForceDisableResizeAnimations = false;
    /**
     * When false, children are GONE and dispatchDraw draws nothing.
     */
    private boolean mIsNeedDraw = true;
    /**
     * Lets onLayout restart minimize when the minimized target moves during a settle toward it.
     */
    private boolean mIsSettlingToMinimize;

    /**
     * Tracks which size the layout params describe; RESIZING is resolved to MINIMIZED or MAXIMIZED
     * in onLayout.
     */
    private ResizeState mResizeState = ResizeState.MAXIMIZED;
    /**
     * Posted by onParamsChanged so position and scale are recomputed on a later message, after the
     * current layout work.
     */
    private Runnable mUpdateAfterParamsChanges = new Runnable() {
        @Override
        public void run() {
            // Skipped for hidden views, whose geometry is not kept up to date.
            if (isVisible()) {
                updateIsNeedDraw();
                updateScale();
                updatePosition();
            }
        }
    };

    /**
     * Constructs a MinimizableLayout.
     */
    public MinimizableLayout(Context context) {
        // Only the constructors taking attributes read the minimized size and aspect ratio; with
        // this one both stay 0.
        super(context);
    }

    /**
     * Constructs a MinimizableLayout.
     */
    public MinimizableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a MinimizableLayout.
     */
    public MinimizableLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        // Must run after super so getContext is usable when reading styled attributes.
        initAttrs(attrs);
    }

    public int getState() {
        return mState;
    }

    public boolean isMinimized() {
        return mState == STATE_MINIMIZED;
    }

    public boolean isClosed() {
        return mState == STATE_CLOSED;
    }

    public boolean isMaximized() {
        return mState == STATE_MAXIMIZED;
    }

    /**
     * Switching resize animations changes how updatePosition writes margins, so geometry is
     * recomputed once afterwards.
     */
    public void setForceDisableResizeAnimations(boolean forceDisableResizeAnimations) {
        mForceDisableResizeAnimations = forceDisableResizeAnimations;
        onParamsChanged();
    }

    public void setMaximizedTop(int maximizedTop) {
        // A change of maximized top also changes the vertical drag range and progress, so the view
        // is repositioned for any state.
        if (mMaximizedTop != maximizedTop) {
            mMaximizedTop = maximizedTop;
            if (isMaximized()) {
                // When maximized, only the top margin must move to the new top.
                cleanPosition();
            } else {
                updatePosition();
            }
        }
    }

    /**
     * Locks the drag to horizontal once enough unhandled horizontal distance is collected.
     * While not locked horizontally, the left follows the vertical drag progress.
     */
    private int clampPositionHorizontal(int left, int dx) {

        // Distances are collected only until a lock is set, so the first axis to cross its
        // threshold wins for the rest of the gesture.
        if (mDragOrientationLock == UNLOCKED) {
            mUnhandledDragDistanceX += dx;
            // With a 20 px threshold, steps of 8, 7 and 6 px sum to 21 and lock the drag
            // horizontally.
            if (Math.abs(mUnhandledDragDistanceX) >= MIN_DISTANCE_TO_HANDLE_TOUCH_X) {
                mDragOrientationLock = LOCKED_HORIZONTAL;
            }
        }

        if (mDragOrientationLock == LOCKED_HORIZONTAL) {
            // The view may travel from one parent width left of the minimized left to the parent
            // width, so it can leave either side; with parent 1080 and minimized left 740 the
            // range is -340 to 1080.
            return clamp(mMinimizedLeft - mParentWidth , left, mParentWidth);
        } else {
            // Not locked horizontally, x follows the vertical progress so the view moves
            // diagonally toward the corner; progress 0.5 with minimized left 740 and no drawer
            // offset gives 370.
            return (int) (mMinimizedLeft * getVerticalDragProgress() + mOffsetByDrawer);
        }
    }

    /**
     * Locks the drag to vertical once enough unhandled vertical distance is collected.
     */
    private int clampPositionVertical(int top, int dy) {
        if (mDragOrientationLock == UNLOCKED) {
            mUnhandledDragDistanceY += dy;
            // Vertical threshold is 15 px, lower than the horizontal one.
            if (Math.abs(mUnhandledDragDistanceY) >= MIN_DISTANCE_TO_HANDLE_TOUCH_Y) {
                mDragOrientationLock = LOCKED_VERTICAL;
            }
        }

        if (mDragOrientationLock == LOCKED_VERTICAL) {
            // The top never goes past the maximized or minimized top.
            return clamp(mMaximizedTop, top, mMinimizedTop);
        } else {
            // Keeping the current top means an unlocked or horizontal drag never moves the view
            // vertically.
            return getTop();
        }
    }

    /**
     * Resets layout margins to the maximized position.
     */
    private void cleanPosition() {
        LogTv.d(this, "cleanPosition");
        // The params object is changed in place without setLayoutParams, so the new margins show
        // on the next layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = mMaximizedTop;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;

        // Progress 0 makes onDragStateChanged and updateIsNeedDraw treat the view as maximized.
        mLastVerticalDragProgress = 0;
        updateIsNeedDraw();
    }

    private void cleanScale() {
        setScaleX(1.f);
        setScaleY(1.f);
    }

    /**
     * ViewDragHelper only checks horizontal touch slop when this range is above 0.
     */
    private int getHorizontalDragRange() {
        return getWidth();
    }

    /**
     * Custom drag progress
     * @see View#getTop()
     */
    private float getVerticalDragProgress() {
        // With maximized top 100, minimized top 1500 and current top 800, progress is 700 / 1400 =
        // 0.5; results are clamped to 0..1.
        float result = (getTop() - mMaximizedTop) / (float) getVerticalDragRange();
        result = result < 0 ? 0 : result;
        result = result > 1 ? 1 : result;
        return result;
    }

    private int getVerticalDragRange() {
        // Distance in pixels between the two vertical resting positions.
        return mMinimizedTop - mMaximizedTop;
    }

    /******************************************************************************
     * Initialize
     ******************************************************************************/

    /**
     * Called from the constructor to load the attributes
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.minimizable_layout);
        TypedArray viewSizeStyleable = getContext().obtainStyledAttributes(attrs, R.styleable.ViewSize);
        try {
            // Aspect ratio defaults to 0 when the attribute is not set.
            mAspectRatio = viewSizeStyleable.getFloat(R.styleable.ViewSize_aspect_ratio, 0);
        } finally {
            // Each TypedArray is recycled in finally so it is returned even if reading throws.
            viewSizeStyleable.recycle();
        }

        try {
            mMinimizedWidth = a.getDimensionPixelSize(R.styleable.minimizable_layout_minimized_width, 0);
            // Minimized height is derived rather than read, keeping the minimized rect at the same
            // aspect ratio as the content.
            mMinimizedHeight = (int) (mMinimizedWidth / mAspectRatio);
            mMinimizedMargin = a.getDimensionPixelSize(R.styleable.minimizable_layout_minimized_margin, 0);
        } finally {
            a.recycle();
        }
    }

    private boolean isClickTouchDistance(float touchDelta) {
        // A touch whose up is under 10 px from its down on an axis counts as a tap on that axis.
        return Math.abs(touchDelta) < MIN_SLIDING_DISTANCE_ON_CLICK;
    }

    /******************************************************************************
     * States
     ******************************************************************************/

    /**
     * Resize animation is used only from SDK N on and when not forcibly disabled.
     */
    private boolean isResizeDisabled() {
        // Without resize animation the minimized view is shrunk by layout params instead of by
        // full-width bounds and scale.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mForceDisableResizeAnimations;
    }

    private boolean isRtl() {
        // Before API 17 the direction is treated as left-to-right.
        int layoutDirecrion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getLayoutDirection() : 0;
        boolean isRTLabeled = layoutDirecrion == ViewCompat.LAYOUT_DIRECTION_RTL;
        return isRTLabeled;
    }

    private boolean isViewHit(int touchX, int touchY) {
        // Event coordinates are relative to the parent, so both parent and view are moved into
        // screen space before testing against this view's width and height.
        final int[] viewLocation = new int[2];
        getLocationOnScreen(viewLocation);
        final int[] parentLocation = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLocation);
        final int screenX = parentLocation[0] + touchX;
        final int screenY = parentLocation[1] + touchY;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + getHeight();
    }

    private boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    private void notifyStateChangedListener() {
        if (mOnStateChangedListener != null) {
            // Nothing is sent when no listener is set.
            mOnStateChangedListener.onStateChanged(mState);
        }
    }

    private void onDismiss() {
        // State is set first so the listener sees STATE_CLOSED before geometry is reset.
        setState(STATE_CLOSED);
        if (mViewDragHelper != null) {
            // Aborting stops any settle so it cannot move the view after closing.
            mViewDragHelper.abort();
        }

        // Position and scale go back to maximized values, so the next time the view is shown it
        // starts full size.
        cleanPosition();
        cleanScale();
    }

    public void dismiss() {
        onDismiss();
    }

    private void onDragStateChanged(int state) {
        LogTv.d(this, "onDragStateChanged: ", state);
        // Dragging and settling both count as STATE_DRAG.
        if (state != ViewDragHelper.STATE_IDLE) {
            setState(STATE_DRAG);
            return;
        }
        // An idle helper between the two ends leaves the state at STATE_DRAG.
        if (mLastVerticalDragProgress == 0) {
            setState(STATE_MAXIMIZED);
        } else if (mLastVerticalDragProgress == 1) {
            setState(STATE_MINIMIZED);
        }
    }

    private boolean onInterceptTouchEventFromBehavior(CoordinatorLayout parent, MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up or cancel ends a gesture that was being ignored; the flag is cleared so the next down
        // is judged again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mIgnoreTouchEvents) {
                mIgnoreTouchEvents = false;
                return false;
            }
        } else {
            // A gesture is ignored when touches are disabled, the view is hidden, or the touch
            // misses the view's bounds.
            mIgnoreTouchEvents = !mTouchEnabled
                    || !isVisible()
                    || !isViewHit((int) ev.getX(), (int) ev.getY());
        }

        if (mIgnoreTouchEvents) return false;

        // The helper is created against the parent, so it works in the parent's coordinates.
        ensureViewDragHelper(parent);
        mShouldInterceptDragHelper = mViewDragHelper != null && mViewDragHelper.shouldInterceptTouchEvent(ev);

        // A minimized view takes all touches on it even if the helper has not yet claimed them, so
        // taps reach analyzeTouchToMaximize.
        if (mShouldInterceptDragHelper || isMinimized()) {
            return true;
        }

        return false;
    }

    private void onParamsChanged() {
        // Keep a single pending update, run it after the next layout pass.
        removeCallbacks(mUpdateAfterParamsChanges);
        if (isVisible()) {
            post(mUpdateAfterParamsChanges);
        }
    }

    private void onPositionChangedByDrag() {
        // Position comes first so the progress and layout params are current when the scale is
        // derived from them.
        updatePosition();
        updateScale();
    }

    private void onViewCapturedToDrag() {
        mUnhandledDragDistanceX = 0;
        mUnhandledDragDistanceY = 0;
        // Anywhere above the minimized top the drag is locked vertically at once; only from the
        // minimized rect can a sideways dismiss swipe start.
        mDragOrientationLock = getTop() != mMinimizedTop ? LOCKED_VERTICAL : UNLOCKED;
    }

    private void onViewDragReleased(float xvel, float yvel) {
        LogTv.d(this, "onViewDragReleased: ", xvel, "x", yvel);
        final int width = getWidth();
        int left = 0;
        int top = getTop();
        boolean shouldDismiss = false;
        float absVelocityX = Math.abs(xvel);
        float absVelocityY = Math.abs(yvel);

        // Dismissing is only decided at the minimized top; the view leaves on the side it was
        // dragged toward, e.g. left 500 below minimized left 740 gives -width.
        if (shouldDismiss(xvel)) {
            shouldDismiss = true;
            left = getLeft() < mMinimizedLeft ? -width : mParentWidth;
        }

        // Vertical settling is needed only when the view is off the minimized top.
        if (top != mMinimizedTop) {
            if (absVelocityY <= MIN_VELOCITY_Y || absVelocityX > absVelocityY) {
                // Not a fast vertical fling: settle to the nearest half
                top = top  > (mMaximizedTop + mMinimizedTop) / 2 ? mMinimizedTop : mMaximizedTop;
            } else {
                // A fast mostly-vertical fling picks its direction, e.g. yvel 1200 with xvel 300
                // settles to the minimized top.
                top = yvel > 0 ? mMinimizedTop : mMaximizedTop;
            }
        }
        // Left still 0 at the minimized top means no dismissal, so the target is the minimized
        // rect including the drawer offset.
        if (left == 0 && top == mMinimizedTop) {
            left = mMinimizedLeft + mOffsetByDrawer;
        }
        mIsSettlingToMinimize = left == (mMinimizedLeft + mOffsetByDrawer) && top == mMinimizedTop;

        // settleCapturedViewAt returns true when motion is still needed; the runnable then steps
        // it and runs the end action.
        if (mViewDragHelper != null && mViewDragHelper.settleCapturedViewAt(left, top)) {
            mSettleRunnable = new SettleRunnable(shouldDismiss);
            ViewCompat.postOnAnimation(this, mSettleRunnable);
        } else if (shouldDismiss) {
            // Already at the off-screen target, so the view is closed right away.
            onDismiss();
        }
    }

    /**
     * Sets the visibility of all children.
     */
    private void setChildesVisibility(int visibility) {
        // Changes visibility on every direct child.
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            child.setVisibility(visibility);
        }
    }

    private void setState(int state) {
        // Blocks a move to maximized while minimize is in progress, e.g. an idle callback at
        // progress 0 before the slide starts.
        if (mMinimizing && state == STATE_MAXIMIZED) {
            return;
        }
        // Only a real change runs side effects and notifies the listener.
        if (mState != state) {
            LogTv.d(this, "setState: ", state);
            mState = state;
            if (mState == STATE_MAXIMIZED) {
                // Entering maximized resets margins to the maximized top.
                cleanPosition();
            } else if (mState == STATE_MINIMIZED) {
                // Reaching minimized ends minimize() and applies the minimized layout.
                mMinimizing = false;
                updatePosition();
            }
            notifyStateChangedListener();
            updateIsNeedDraw();
        }
    }

    /**
     * Determines the xVel speed or drag dist to dismiss
     * @return true if it should be dismissed, false otherwise
     */
    private boolean shouldDismiss(float xVel) {
        // Swipe dismissal applies only at the minimized top.
        if (getTop() != mMinimizedTop) {
            return false;
        }
        float absVelocityX = Math.abs(xVel);
        // Horizontal fling faster than 1500 px/s dismisses regardless of distance.
        if (absVelocityX > MIN_VELOCITY_X) {
            return true;
        }
        // Otherwise half the width decides, e.g. width 320 gives 160, so a drag from 740 to 560
        // (180 px) dismisses.
        return Math.abs(getLeft() - mMinimizedLeft - mOffsetByDrawer) >= Math.round(getWidth() * DRAG_DISMISS_THRESHOLD);
    }

    private boolean smoothSlideViewTo(int left, int top) {
        // Remembered so onLayout can restart minimize if the minimized target moves during the
        // slide.
        mIsSettlingToMinimize = left == mMinimizedLeft && top == mMinimizedTop;
        return mViewDragHelper != null && mViewDragHelper.smoothSlideViewTo(this, left, top);
    }

    private boolean onTouchEventFromBehavior(MotionEvent ev) {
        if (mViewDragHelper != null && !mIgnoreTouchEvents) {

            // If the intercept pass did not hand the gesture to the helper, it is asked again on
            // each event.
            if (!mShouldInterceptDragHelper) {
                mShouldInterceptDragHelper = mViewDragHelper.shouldInterceptTouchEvent(ev);
            }

            if (mShouldInterceptDragHelper) {
                mViewDragHelper.processTouchEvent(ev);
            }

            // Runs for every event, so a tap on the minimized view is seen even when no drag
            // starts.
            analyzeTouchToMaximize(ev);

            // The whole event stream is consumed while a helper exists and the gesture is not
            // ignored.
            return true;
        }

        return false;
    }

    private void analyzeTouchToMaximize(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down position kept to measure how far the finger moved by the up.
                mLastTouchDownX = ev.getX();
                mLastTouchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the minimized view, under 10 px on both axes, maximizes it.
                if (isMinimized()
                        && isClickTouchDistance(mLastTouchDownX - ev.getX())
                        && isClickTouchDistance(mLastTouchDownY - ev.getY())
                ) {
                    maximize();
                }
                break;
            default:
                break;
        }
    }

    private void updateIsNeedDraw() {
        // Children are hidden only with resize animation off, during a drag, and not fully at the
        // minimized end.
        boolean isNeedDraw = (!isResizeDisabled() || mState != STATE_DRAG || mLastVerticalDragProgress == 1);
        if (mIsNeedDraw != isNeedDraw) {
            mIsNeedDraw = isNeedDraw;
            setChildesVisibility(mIsNeedDraw ? View.VISIBLE : View.GONE);
            // Visibility changes need a new layout pass; no second request is made if one is
            // pending.
            if (!isLayoutRequested()) {
                requestLayout();
            }
        }
    }

    /**
     * Update position, resize, when minimized and
     * translation+moving from initial position otherwise.
     * When can't resize, stay in small area,
     * otherwise resize it with margins to visible small rect.
     */
    private void updatePosition() {
        // Stored progress is what onDragStateChanged and updateIsNeedDraw later read.
        mLastVerticalDragProgress = getVerticalDragProgress();
        // Bounds are moved when off the minimized top, when a drawer offset applies, or when the
        // offset just changed back.
        if (getTop() != mMinimizedTop || mOffsetByDrawer != 0 || mLastHandledOffsetByDrawer != mOffsetByDrawer) {
            int left = (int) (mLastVerticalDragProgress * mMinimizedLeft + mOffsetByDrawer);
            mLastHandledOffsetByDrawer = mOffsetByDrawer;
            setLeft(left);
            if(getTop() == mMinimizedTop && isResizeDisabled()) {
                // Without resize animation the minimized view keeps only the minimized width.
                setRight(left + mMinimizedWidth);
            } else {
                setRight(left + mParentWidth);
            }
        }

        // Margins state: shrunk by layout params at the minimized top.
        boolean isMarginsState
                = isResizeDisabled()
                && getTop() == mMinimizedTop;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Leaving the minimized params: switch to full-width params with margins matching current
        // bounds and mark RESIZING until onLayout resolves it.
        if (mResizeState == ResizeState.MINIMIZED) {
            if (isMarginsState) {
                layoutParams.leftMargin = getLeft();
                layoutParams.topMargin = getTop();
                layoutParams.rightMargin = mParentWidth - layoutParams.leftMargin - mMinimizedWidth;
                layoutParams.bottomMargin = 0;
            } else {
                // Height is derived from the parent width and aspect ratio, e.g. 1080 / 1.6 = 675.
                setBottom((int) (getTop() + mParentWidth /  mAspectRatio));
                setRight(getLeft() + mParentWidth);

                layoutParams.leftMargin = getLeft();
                layoutParams.topMargin = getTop();
                layoutParams.rightMargin = mParentWidth - getRight();
                layoutParams.bottomMargin = mParentHeight - getBottom();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mResizeState = ResizeState.RESIZING;
                setLayoutParams(layoutParams);
            }
        } else if (mResizeState == ResizeState.MAXIMIZED) {

            // Reaching the minimized top without resize animation: params shrink to the minimized
            // size at the current left and top.
            if (isMarginsState) {
                layoutParams.leftMargin = getLeft();
                layoutParams.topMargin = getTop();
                layoutParams.rightMargin = mParentWidth - layoutParams.leftMargin - mMinimizedWidth;
                layoutParams.bottomMargin = 0;

                layoutParams.width = mMinimizedWidth;
                layoutParams.height = mMinimizedHeight;
                mResizeState = ResizeState.RESIZING;
                setLayoutParams(layoutParams);
            } else {

                // Otherwise margins follow the dragged bounds so a later layout pass keeps the
                // view where the drag left it.
                int oldTopMargin = layoutParams.topMargin;
                layoutParams.leftMargin = getLeft();
                layoutParams.topMargin = getTop();
                layoutParams.rightMargin = mParentWidth - getRight();
                layoutParams.bottomMargin = mParentHeight - getBottom();

                // Request layout only when the top margin was not set before
                if (oldTopMargin == 0) {
                    requestLayout();
                }
            }
        }

        // Called last so visibility follows the progress just stored.
        updateIsNeedDraw();
    }

    private void updateScale() {
        // Minimized params already have the small size, so no scaling is applied.
        if (mResizeState == ResizeState.MINIMIZED) {
            cleanScale();
        } else {
            // With target scale 0.3 and progress 0.5, the scale is 1 - 0.7 * 0.5 = 0.65.
            float scale = 1f - (1f - mTargetScale) * getVerticalDragProgress();
            // Top-left pivot keeps the scaled view anchored at its left and top.
            setPivotX(0);
            setPivotY(0);
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /**
     * Continues the settle animation of the drag helper
     */
    @Override
    public void computeScroll() {
        // Keeps settles started by smoothSlideViewTo moving on each frame.
        if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Skips drawing children while they are hidden during a drag.
        if (mIsNeedDraw) {
            super.dispatchDraw(canvas);
        }
    }

    public void maximize() {
        // A release settle in flight is cancelled and maximize retried on a later message, after
        // the helper was aborted.
        if(mSettleRunnable != null) {
            mSettleRunnable.cancel();
            mSettleRunnable = null;
            post(
                    new Runnable() {
                        @Override
                        public void run() {
                            maximize();
                        }
                    }
            );
        } else {
            mMinimizing = false;
            // Parent is assumed to be a ViewGroup, and a CoordinatorLayout below.
            ensureViewDragHelper((ViewGroup) getParent());
            // Slides to left 0 at the maximized top; if no motion is needed, the state is set at
            // once.
            if (smoothSlideViewTo(0, mMaximizedTop)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                setState(STATE_MAXIMIZED);
            }

            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    public void minimize() {
        // cancel also clears mSettleRunnable.
        if (mSettleRunnable != null) {
            mSettleRunnable.cancel();
        }
        mMinimizing = true;
        ensureViewDragHelper((ViewGroup) getParent());

        // Target is the minimized rect without the drawer offset.
        if (smoothSlideViewTo(mMinimizedLeft, mMinimizedTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setState(STATE_MINIMIZED);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Consumed by the next onLayout, which skips the minimized snap and aborts the helper.
        mConfigurationChanged = true;
        cleanPosition();
        // After the configuration change, minimize is started again on a later message, once the
        // new geometry is known.
        if (mMinimizing) {
            post(new Runnable() {
                @Override
                public void run() {
                    minimize();
                }
            });
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        LogTv.d(this, "onLayout: ", left, ", ", top, ", ", right, ", ", bottom);

        View parent = (View) getParent();
        int oldHeight = getHeight();
        int oldWidth = getWidth();
        int oldMinimizedLeft = mMinimizedLeft;
        int oldMinimizedTop = mMinimizedTop;
        // With parent 1080x1920, minimized size 320x200 and margin 20, the minimized origin is
        // 740, 1700.
        mParentHeight = parent.getHeight();
        mParentWidth = parent.getWidth();
        mMinimizedLeft = mParentWidth - mMinimizedWidth - mMinimizedMargin;
        mMinimizedTop = mParentHeight - mMinimizedHeight - mMinimizedMargin;
        // Width here is already the one from this layout pass.
        mTargetScale = (float) mMinimizedWidth / oldWidth;
        if (mResizeState == ResizeState.RESIZING) {
            // RESIZING resolves by position: at or below the minimized top means the minimized
            // params apply.
            mResizeState = getTop() >= mMinimizedTop ? ResizeState.MINIMIZED : ResizeState.MAXIMIZED;
        }

        // Keep the minimized view at the minimized position
        if (!mConfigurationChanged && mState == STATE_MINIMIZED && mMinimizedTop != getTop()) {
            setTop(mMinimizedTop);
            setLeft(mMinimizedLeft + mOffsetByDrawer);
            if (isResizeDisabled()) {
                setRight(mMinimizedLeft + mOffsetByDrawer + mMinimizedWidth);
            } else {
                setRight(mMinimizedLeft + mOffsetByDrawer + mParentWidth);
            }
        }

        // Maximized views keep reset margins; other states follow the current drag geometry.
        if (isMaximized()) {
            cleanPosition();
        } else {
            updatePosition();
        }
        updateScale();

        // After a configuration change, any drag or settle is aborted, and a minimized view not at
        // its top is laid out again at the minimized origin with its current size.
        if (mConfigurationChanged) {
            if (mViewDragHelper != null) {
                mViewDragHelper.abort();
            }
            mConfigurationChanged = false;
            if (mState == STATE_MINIMIZED && mMinimizedTop != getTop()) {
                layout(mMinimizedLeft, mMinimizedTop, oldWidth + mMinimizedLeft, oldHeight + mMinimizedTop);
            }
        } else if (mViewDragHelper != null && mViewDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING
                && mIsSettlingToMinimize && (oldMinimizedLeft != mMinimizedLeft || oldMinimizedTop != mMinimizedTop)) {
            minimize();
        } else if (bottom < mMinimizedTop && mState == STATE_MINIMIZED) {
            layout(mMinimizedLeft, mMinimizedTop, oldWidth + mMinimizedLeft, oldHeight + mMinimizedTop);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Visibility is restored before the state so the state change applies to the restored
        // visibility.
        setVisibility(savedState.mVisibility);
        setState(savedState.mState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Only visibility and state are saved; drawer offset and drag data start fresh.
        savedState.mVisibility = getVisibility();
        savedState.mState = getState();
        return savedState;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // Setting the same listener again does not re-notify it.
        if (mOnStateChangedListener != listener) {
            mOnStateChangedListener = listener;
            notifyStateChangedListener();
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Dependent views update only on an actual change; the parent must be a CoordinatorLayout.
        if (oldVisibility != visibility) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    public void slideHorizontally(float slideOffset, float left, int drawerWidth) {
        // Touches stay enabled only while the drawer is at most 10% open.
        boolean isTouchEnabled = slideOffset <= MIN_SLIDE_OFFSET;
        setTouchEnabled(isTouchEnabled);

        // Returns when touches are enabled in left-to-right layout, when closed, or when gone; in
        // right-to-left layout it goes on even with the drawer nearly closed.
        if (isTouchEnabled && !isRtl() || isClosed() || getVisibility() == View.GONE) {
            return;
        }

        // Opening the drawer over a maximized layout minimizes it.
        if (isMaximized()) {
            minimize();
        }
        int offsetByDrawer;
        if (isRtl()) {
            // Right-to-left offset is never positive, so the minimized rect only shifts left.
            offsetByDrawer = (int) (left - mMinimizedLeft  - mMinimizedWidth - mMinimizedMargin);
            offsetByDrawer = offsetByDrawer > 0 ? 0 : offsetByDrawer;
        } else {
            // With drawer width 800, left 0, margin 20 and minimized left 740, the offset is 80; a
            // negative result is raised to 0.
            offsetByDrawer = (int)(drawerWidth - Math.abs(left) + mMinimizedMargin - mMinimizedLeft);
            offsetByDrawer = offsetByDrawer < 0 ? 0 : offsetByDrawer;
        }
        if (mOffsetByDrawer != offsetByDrawer) {
            mOffsetByDrawer = offsetByDrawer;
            // Only a minimized view moves at once; other states pick up the offset in
            // updatePosition.
            if (isMinimized()) {
                int minimizedLeft = mMinimizedLeft + mOffsetByDrawer;
                setLeft(minimizedLeft);
                if (isResizeDisabled()) {
                    setRight(minimizedLeft + mMinimizedWidth);
                } else {
                    setRight(minimizedLeft + mParentWidth);
                }
            }
        }
    }

    private void ensureViewDragHelper(ViewGroup parent) {
        // Created once and reused for the life of the view.
        if (mViewDragHelper == null) {
            mViewDragHelper = ViewDragHelper.create(parent, new DragCallback(this));
        }
    }

    private static float fraction(float startValue, float endValue, float value) {
        // With start 0, end 200 and value 50 the result is 0.25.
        return (value - startValue) / (endValue - startValue);
    }

    private static float clamp(float value, float min, float max) {
        // Limits value to the range min to max.
        return Math.min(Math.max(value, min), max);
    }

    private static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
    /******************************************************************************
     * Inner classes and enums
     ******************************************************************************/

    /**
     * Which size the layout params currently describe
     */
    private enum ResizeState {
        MAXIMIZED,
        RESIZING,
        MINIMIZED
    }

    /**
     * Steps a release settle once per animation frame and runs the end action when it stops.
     */
    private final class SettleRunnable implements Runnable {

        private final boolean mDismiss;
        private boolean mCancelled = false;

        private SettleRunnable(boolean dismiss) {
            mDismiss = dismiss;
        }

        @Override
        public void run() {
            // A cancelled runnable that is still queued does nothing when it runs.
            if (!mCancelled) {
                // Reposts itself while the helper reports more settling.
                if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
                    ViewCompat.postOnAnimation(MinimizableLayout.this, this);
                } else {
                    // Cleared before the end action so maximize and minimize see no settle in
                    // flight.
                    mSettleRunnable = null;
                    if (mDismiss) {
                        onDismiss();
                    } else {
                        // A settle that is not a dismissal ends in the state matching the final
                        // progress.
                        onDragStateChanged(ViewDragHelper.STATE_IDLE);
                    }
                }
            }
        }

        public void cancel() {
            mSettleRunnable = null;
            // Marks this runnable so a queued run does nothing.
            mCancelled = true;
            if (mViewDragHelper != null) {
                mViewDragHelper.abort();
            }
            // A cancelled dismissal still resets geometry to maximized values.
            if (mDismiss) {
                cleanPosition();
                cleanScale();
            }
        }
    }

    /**
     * Saved view state carrying visibility and layout state.
     */
    public static final class SavedState extends BaseSavedState {
        private int mVisibility;
        private int mState;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel source) {
            super(source);
            // Fields are read in the same order writeToParcel writes them.
            mVisibility = source.readInt();
            mState = source.readInt();
        }

        private SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mVisibility);
            out.writeInt(mState);
        }
    }

    /**
     * Forwards ViewDragHelper callbacks to the layout's private handlers.
     */
    private final static class DragCallback extends ViewDragHelper.Callback {
        private final MinimizableLayout mView;

        private DragCallback(MinimizableLayout view) {
            mView = view;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mView.onViewCapturedToDrag();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the layout itself can be captured, not its children.
            return child == mView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return mView.clampPositionHorizontal(left, dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return mView.clampPositionVertical(top, dy);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mView.getHorizontalDragRange();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mView.getVerticalDragRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mView.onPositionChangedByDrag();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            mView.onViewDragReleased(xvel, yvel);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            mView.onDragStateChanged(state);
        }
    }

    /**
     * Default behavior declared on the class; routes the parent's touch events to the layout.
     */
    public static final class MinimizableBehavior extends CoordinatorLayout.Behavior<MinimizableLayout> {

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, MinimizableLayout child, MotionEvent ev) {

            // Errors during intercept are logged and treated as no intercept.
            try {
                return child.onInterceptTouchEventFromBehavior(parent, ev);
            } catch (Throwable e) {
                LogTv.e(this, e);
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, MinimizableLayout child, MotionEvent ev) {
            // Returns true only while the layout is handling the gesture.
            return child.onTouchEventFromBehavior(ev);
        }

    }

    /**
     * Base for behaviors of views that depend on the layout; subclasses react through update().
     */
    public static abstract class DependentViewBehavior  extends CoordinatorLayout.Behavior<View> {
        protected MinimizableLayout mDependency;
        protected View mChild;
        protected boolean mForceHideDependentView;

        public DependentViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DependentViewBehavior() {
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            // Any MinimizableLayout in the same parent is a dependency.
            return dependency instanceof MinimizableLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            // Kept so setForceHideDependentView can update without a new callback.
            mDependency = (MinimizableLayout) dependency;
            mChild = child;
            return update();
        }

        /**
         * Returns whether the dependent view's position was changed, as onDependentViewChanged
         * requires.
         */
        protected abstract boolean update();

        public void setForceHideDependentView(boolean forceHideDependentView) {
            if (mForceHideDependentView != forceHideDependentView) {
                // Change applied at once when the view and dependency are already known.
                mForceHideDependentView = forceHideDependentView;
                update();
            }
        }
    }

    /**
     * Places the dependent view below the layout while it is not minimized.
     */
    public static final class BottomBehavior extends DependentViewBehavior {

        public BottomBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BottomBehavior() {
            super();
        }

        @Override
        protected boolean update() {
            // Does nothing until the first dependency callback has set both views.
            if (mChild != null && mDependency != null) {
                // The view is shown only when the layout is visible, not minimized, not closed and
                // not force-hidden.
                if (!(mDependency.isVisible() && !mDependency.isMinimized() && !mDependency.isClosed() && !mForceHideDependentView)) {
                    if (mChild.getVisibility() != View.GONE) {
                        mChild.setVisibility(View.GONE);
                    }
                } else {
                    mChild.setVisibility(View.VISIBLE);
                    // The view starts at the layout's bottom, limited to its own bottom.
                    int top = mDependency.getBottom();
                    // Fades out as the layout is dragged down, from alpha 1 maximized to 0
                    // minimized.
                    mChild.setAlpha(1 - mDependency.getVerticalDragProgress());
                    if (top > mChild.getBottom()) {
                        top = mChild.getBottom();
                    }

                    mChild.setTop(top);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mChild.getLayoutParams();
                    // Top margin is kept in line with the bounds so the next layout keeps the same
                    // top.
                    layoutParams.topMargin = top;
                }
            }

            return false;
        }

    }

    /**
     * Uses the dependent view height as maximized top of the layout.
     */
    public static final class TopBehavior extends DependentViewBehavior {

        public TopBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TopBehavior() {
            super();
        }

        @Override
        protected boolean update() {
            // Does nothing until the first dependency callback has set both views.
            if (mDependency == null || mChild == null) {
                return false;
            }
            // Force-hiding gives the layout the full height by making its maximized top 0.
            if (mForceHideDependentView) {
                mDependency.setMaximizedTop(0);
            } else {
                mDependency.setMaximizedTop(mChild.getHeight());
            }
            // The view is INVISIBLE rather than GONE, so it keeps its height for the maximized
            // top.
            if (!(mDependency.isVisible() && !mDependency.isMinimized() && !mDependency.isClosed())) {
                if (mChild.getVisibility() != View.INVISIBLE) {
                    mChild.setVisibility(View.INVISIBLE);
                }
            } else {
                mChild.setVisibility(View.VISIBLE);
                mDependency.getBottom();
                // Fades out as the layout is dragged down.
                mChild.setAlpha(1 - mDependency.getVerticalDragProgress());
            }

            return false;
        }

    }

    /**
     * Receives every change of state and the current state when first set.
     */
    public interface OnStateChangedListener {

        /**
         * Receives one of the STATE_* values.
         */
        void onStateChanged(@State int state);
    }

    /**
     * Source-only marker for int values that hold a state.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Drawer slide fraction up to which touches on the layout stay enabled.
     */
    private static final float MIN_SLIDE_OFFSET = 0.1f;
    /**
     * Fraction of the width a minimized view must be dragged sideways to dismiss.
     */
    private static final float DRAG_DISMISS_THRESHOLD = 0.5f;
    private static final float ALPHA_START_DISTANCE = 0;
    /**
     * Fling speeds in pixels per second, as ViewDragHelper reports them on release.
     */
    private static final float MIN_VELOCITY_X = 1500f;
    private static final float MIN_VELOCITY_Y = 1000f;
    private static final float MIN_ALPHA = 0.01f;
    private static final float ALPHA_END_DISTANCE = 0.5f;
    /**
     * Drag axis lock values used by the clamp methods.
     */
    private static final int UNLOCKED = 0;
    private static final int LOCKED_HORIZONTAL = 1;
    private static final int LOCKED_VERTICAL = 2;
    /**
     * Pixels of drag collected before an axis is locked.
     */
    private static final int MIN_DISTANCE_TO_HANDLE_TOUCH_X = 20;
    private static final int MIN_DISTANCE_TO_HANDLE_TOUCH_Y = 15;
    /**
     * Largest movement in pixels on each axis that still counts as a tap.
     */
    private static final int MIN_SLIDING_DISTANCE_ON_CLICK = 10;
}

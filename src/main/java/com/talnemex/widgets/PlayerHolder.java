/*
 * Hosts a video SurfaceView and sizes each visible child to the video aspect ratio under one of
 * three scale types. The child is centered in the holder or, in fullscreen, in the recorded
 * display area. The surface is created lazily through a SurfaceAdapter, only while the view is
 * attached to a window, and can be destroyed and built again. Surface lifecycle events update
 * mSurfaceCreated and are relayed to a single PlayerCallback, which learns about an existing
 * surface as soon as it is set. Changes to video size, scale type and fullscreen each request a
 * new layout.
 */
package com.talnemex.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import by.a1.deviceutils.DisplayUtils;
import by.a1.common.player.legacy.SurfaceAdapter;
import by.a1.common.player.legacy.SurfaceAdapterAbstract;
import com.talnemex.utils.LogTv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PlayerHolder extends FrameLayout implements SurfaceHolder.Callback {
    // This one shared instance is returned for every non-fullscreen offset; callers must not
    // modify it, or every holder would see the change.
    private static final Point ZERO_POINT = new Point(0, 0);

    // In onLayout, CENTER_INSIDE fits the whole video inside the area, CENTER_CROP fills the area
    // and lets the video overflow, and FIT_XY stretches the child over the full area.
    public static final int CENTER_INSIDE = 0;
    public static final int CENTER_CROP = 1;
    public static final int FIT_XY = 2;

    @IntDef({CENTER_INSIDE, CENTER_CROP, FIT_XY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    // Set by surfaceCreated and cleared by surfaceDestroyed or destroySurface; setCallback uses it
    // to decide whether a new callback hears about a live surface.
    protected boolean mSurfaceCreated = false;
    private boolean mIsFullscreen = false;
    // Zero until setVideoSize stores a size; while either value is not positive, onLayout gives
    // children the full parent size.
    private int mVideoWidth;
    private int mVideoHeight;

    // Seeded from DisplayUtils at construction and only ever grown by fullscreen landscape
    // layouts; used as the fullscreen area in onLayout and surfaceChanged.
    private int mDisplayW;
    private int mDisplayH;

    @ScaleType
    private int mScaleType = CENTER_INSIDE;

    // When true, attaching to a window creates the surface; this class never clears it.
    protected boolean mNeedCreateSurface = true;
    protected boolean mIsAttachedToWindow = false;

    private PlayerCallback mCallback;
    protected SurfaceAdapterAbstract mSurfaceAdapter;

    public PlayerHolder(Context context) {
        this(context, null);
    }

    public PlayerHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerHolder(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        final Point displaySizeForPlayer = DisplayUtils.getDisplaySizeForPlayer(context);
        mDisplayH = displaySizeForPlayer.y;
        mDisplayW = displaySizeForPlayer.x;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the creation attempt, because createSurfaceIfNeeded refuses to create a
        // surface while detached.
        mIsAttachedToWindow = true;
        // Make sure surface will be created if needed.
        if (mNeedCreateSurface) {
            createSurfaceIfNeeded();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
    }

    protected SurfaceAdapterAbstract createSurface() {
        final SurfaceView surfaceView = new SurfaceView(getContext());
        // The holder itself is passed to the adapter. The view is added full size and centered,
        // but onLayout replaces its bounds.
        final SurfaceAdapterAbstract adapter = SurfaceAdapter.init(surfaceView, this);
        addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return adapter;
    }

    public void createSurfaceIfNeeded() {
        // Create surface only while attached to window.
        if (mSurfaceAdapter == null && mIsAttachedToWindow) {
            // Once an adapter exists, further calls do nothing until destroySurface clears it.
            mSurfaceAdapter = createSurface();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogTv.d(this, "onLayout:  ", left, " ", top, " ", right, " ", bottom);

        // The superclass gets the real bounds; only the child placement below uses the replaced
        // fullscreen values.
        super.onLayout(changed, left, top, right, bottom);
        if (mIsFullscreen && bottom <= right) { // Fullscreen landscape: keep the largest display size seen
            // Example: with 1280x720 recorded and a fullscreen layout reaching right 1920 and
            // bottom 1080, both grow to 1920x1080. A later, smaller layout still places children
            // in 1920x1080.
            if (bottom > mDisplayH) {
                mDisplayH = bottom;
            }
            if (right > mDisplayW) {
                mDisplayW = right;
            }
            bottom = mDisplayH;
            right = mDisplayW;
        }

        // In fullscreen, the holder's position on screen is subtracted, so children are placed
        // relative to the screen origin instead of the holder.
        Point globalOffset = getGlobalOffset();
        final int count = getChildCount();

        // Computed once before the loop, because left, top, right and bottom are reused as each
        // child's bounds.
        int parentWidth = right - left;
        int parentHeight = bottom - top;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = parentWidth;
            int childHeight = parentHeight;

            // Example with a 1920x1080 parent and 640x480 video (ratios 1.78 and 1.33):
            // CENTER_INSIDE takes the else branch, width 1080*640/480 = 1440 and left 240, leaving
            // side bars. CENTER_CROP keeps width 1920, sets height 1920*480/640 = 1440 and top
            // -180, cropping top and bottom.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                float parentRatio = (float) childWidth / childHeight;
                float videoRatio = (float) mVideoWidth / mVideoHeight;

                if (mScaleType == CENTER_INSIDE || mScaleType == CENTER_CROP) {
                    // Each branch keeps one full parent side and derives the other from the video
                    // ratio; the scale type and the ratio comparison decide which side is kept.
                    if ((videoRatio >= parentRatio && mScaleType == CENTER_INSIDE) ||
                            (videoRatio < parentRatio && mScaleType == CENTER_CROP)) {
                        childHeight = childWidth * mVideoHeight / mVideoWidth;
                    } else {
                        childWidth = parentHeight * mVideoWidth / mVideoHeight;
                    }
                }
            }

            // Integer halving centers the child; an odd leftover pixel goes to the right or bottom
            // edge.
            left = (parentWidth - childWidth) / 2 - globalOffset.x;
            top = (parentHeight - childHeight) / 2 - globalOffset.y;
            right = left + childWidth;
            bottom = top + childHeight;

            LogTv.d(this, "parent: ", parentWidth, "x", parentHeight, " child: ", childWidth, "x", childHeight,
                " offset: ", globalOffset.x, "x", globalOffset.y, " position: ", left, "x", top,
                " expanded: ", mIsFullscreen);
            LogTv.d(this, "layout rect - ", left, ", ", top, " - ", right, ", ", bottom);
            child.layout(left, top, right, bottom);
        }
    }


    // In fullscreen, returns a new point holding the global origin of the visible rectangle;
    // otherwise returns the shared zero point.
    public Point getGlobalOffset() {
        if (mIsFullscreen) {
            final Rect rect = new Rect();
            final Point point = new Point();
            getGlobalVisibleRect(rect, point);
            return point;
        } else {
            return ZERO_POINT;
        }
    }

    // Makes the video ratio equal to the recorded display ratio, so both CENTER_INSIDE and
    // CENTER_CROP fill the display.
    public void setFullscreenVideoSize() {
        setVideoSize(mDisplayW, mDisplayH);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        LogTv.d(this, "setVideoSize: ", videoWidth, "x", videoHeight);

        // A non-positive size is stored but requests no layout; it still makes the next layout
        // fill the parent again.
        if (mVideoHeight != videoHeight || mVideoWidth != videoWidth) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            if (mVideoHeight > 0 && mVideoWidth > 0) {
                requestLayoutIfNeeded();
            }
        }
    }

    public void setFullscreen(final boolean isFullscreen) {
        LogTv.d(this, "setFullscreen: ", isFullscreen);

        if (isFullscreen != mIsFullscreen) {
            mIsFullscreen = isFullscreen;
            requestLayoutIfNeeded();
        }
    }

    @MainThread
    public void requestLayoutIfNeeded() {
        // Skips the request while a layout is already pending, so several setter calls in a row
        // cause a single pass.
        if (!isLayoutRequested()) {
            requestLayout();
        }
    }

    public void setScaleType(@ScaleType final int scaleType) {
        LogTv.d(this, "setScaleType: ", scaleType);

        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            // Without a known video size, layout ignores the scale type, so nothing is requested.
            if (mVideoHeight > 0 && mVideoWidth > 0) {
                requestLayoutIfNeeded();
            }
        }
    }

    public void recreateSurface(final Activity activity) {
        // Does nothing when no adapter exists.
        if (mSurfaceAdapter != null) {
            mSurfaceAdapter.recreateSurface(activity);
        }
    }

    public void destroySurface() {
        // Afterwards the holder has no surface; createSurfaceIfNeeded builds a fresh one while
        // attached, and the callback must be set again.
        if (mSurfaceAdapter != null) {
            // Set null callback to prevent 'onDestroyed' invocation and then detaching player
            mCallback = null;

            mSurfaceAdapter.onDestroy();

            // The SurfaceView is removed also when its surface was already destroyed.
            removeView(mSurfaceAdapter.getSurface());
            if (mSurfaceCreated) {
                mSurfaceCreated = false;
            }

            // Surface is destroyed, so we should release reference to it
            mSurfaceAdapter = null;
        }
    }

    public void setCallback(final PlayerCallback callback) {
        // Setting the same callback again does nothing, so it is not told about the surface twice.
        if (mCallback != callback) {
            mCallback = callback;

            if (mCallback != null && mSurfaceAdapter != null && mSurfaceCreated) {
                // Surface already exists, so notify the new callback right away
                mCallback.onCreated(this, mSurfaceAdapter);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set even without a callback, so a callback set later is notified from
        // setCallback.
        mSurfaceCreated = true;

        if (mCallback != null) {
            mCallback.onCreated(this, mSurfaceAdapter);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCallback != null) {
            // The reported plane size is the display area in fullscreen and the holder's own size
            // otherwise; the surface's width and height are only logged.
            int pw;
            int ph;
            if (mIsFullscreen) {
                pw = mDisplayW;
                ph = mDisplayH;
            } else {
                pw = PlayerHolder.this.getWidth();
                ph = PlayerHolder.this.getHeight();
            }
            LogTv.d(this, "Surface changed f:", format, ",w:", width, ",h:", height, "pw:", pw, ",ph:", ph);

            mCallback.onSizeChanged(mSurfaceAdapter, pw, ph);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so setCallback stops reporting this surface. onDestroyed needs both an
        // adapter and a callback, and destroySurface drops the callback before destroying.
        mSurfaceCreated = false;
        if (mSurfaceAdapter != null && mCallback != null) {
            mCallback.onDestroyed(mSurfaceAdapter);
        }
    }

    // Receives the adapter on creation, the video plane size on each surface change, and the
    // adapter again on destruction; onDestroyed is marked for a worker thread.
    public interface PlayerCallback {
        void onCreated(PlayerHolder holder, SurfaceAdapterAbstract adapter);

        void onSizeChanged(SurfaceAdapterAbstract adapter, int videoPlaneWidth,
                           int videoPlaneHeight);

        @WorkerThread
        void onDestroyed(SurfaceAdapterAbstract adapter);
    }
}

/*
 * A Glide target that shows the loaded drawable in a BaseImageView. Once reloadOnAttachedIfNeed is
 * called, it pauses the request when the view leaves the window and restarts it when the view
 * returns. The attach listener is registered when created and again at each load start. It is
 * removed when Glide clears the load, except for a clear caused by the target's own pause.
 */
package com.talnemex.widgets

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.ImageViewTarget

class BaseImageViewTarget(view: BaseImageView) : ImageViewTarget<Drawable>(view) {
    private var onAttachStateChangeListener: View.OnAttachStateChangeListener? = null
    private var isAttachStateListenerAdded = false
    /**
     * True only while pauseMyRequest runs request.pause(). If pausing clears the target, this
     * stops onLoadCleared from dropping the listener, so a later reattach can still resume the
     * request.
     */
    private var isClearedByUs = false

    override fun setResource(resource: Drawable?) {
        view.setImageDrawable(resource)
    }

    /**
     * Creates the listener only once; later calls just return this for chaining.
     */
    fun reloadOnAttachedIfNeed(): BaseImageViewTarget {
        if (onAttachStateChangeListener == null) {
            onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    resumeMyRequest()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    pauseMyRequest()
                }
            }
            maybeAddAttachStateListener()
        }
        return this
    }

    /**
     * Restarts only a request left cleared, for example by an earlier pause; a running or finished
     * request is left alone.
     */
    private fun resumeMyRequest() {
        val request: Request? = getRequest()
        if (request != null && request.isCleared) {
            request.begin()
        }
    }

    private fun pauseMyRequest() {
        val request: Request? = getRequest()
        if (request != null) {
            isClearedByUs = true
            request.pause()
            isClearedByUs = false
        }
    }

    /**
     * A clear not caused by pauseMyRequest unregisters the listener, so attach events no longer
     * touch that request.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        if (!isClearedByUs) {
            maybeRemoveAttachStateListener()
        }
    }

    /**
     * Registers the listener again, since an earlier clear may have removed it.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        maybeAddAttachStateListener()
    }

    private fun maybeAddAttachStateListener() {
        if (onAttachStateChangeListener != null && !isAttachStateListenerAdded) {
            view.addOnAttachStateChangeListener(onAttachStateChangeListener!!)
            isAttachStateListenerAdded = true
        }
    }

    private fun maybeRemoveAttachStateListener() {
        if (onAttachStateChangeListener != null && isAttachStateListenerAdded) {
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener!!)
            isAttachStateListenerAdded = false
        }
    }
}

/*
 * Inflates a layout without a parent and installs it as the activity's content view, returning
 * that view.
 */
package com.talnemex.mvp.inflater

import android.app.Activity
import android.view.View

class ActivityViewInflater(private val activity: Activity) : RootViewInflater {

    override fun inflateRootView(layoutRes: Int): View {
        return activity.layoutInflater.inflate(layoutRes, null, false).also {
            activity.setContentView(it)
        }
    }
}

/*
 * Inflates layouts into one reusable FrameLayout, clearing it first so that repeated calls replace
 * its children.
 */
package com.talnemex.mvp.inflater

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class FragmentViewInflater(private val inflater: LayoutInflater) : RootViewInflater {

    val rootView = FrameLayout(inflater.context)

    override fun inflateRootView(layoutRes: Int): View {
        rootView.removeAllViews()
        // With attach set, the returned view is the FrameLayout container, not the layout's own
        // root.
        return inflater.inflate(layoutRes, rootView, true)
    }
}

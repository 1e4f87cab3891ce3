/*
 * Abstracts how a layout resource becomes the host's root view.
 */
package com.talnemex.mvp.inflater

import android.view.View

interface RootViewInflater {
    fun inflateRootView(layoutRes: Int): View
}

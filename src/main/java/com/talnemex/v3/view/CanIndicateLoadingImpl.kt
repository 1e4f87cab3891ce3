/*
 * Switches two optional views in opposite directions for loading: the first is shown and the
 * second hidden, then they swap back when loading ends.
 */
package com.talnemex.v3.view

import android.view.View

import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.v3.contract.CanIndicateLoading

class CanIndicateLoadingImpl(
    private val showWhileLoading: View?,
    private val hideWhileLoading: View? = null
) : CanIndicateLoading {

    init {
        // Every touch on the loading view is consumed, so touches that land on it stop there
        // instead of passing through.
        showWhileLoading?.setOnTouchListener { _, _ -> true }
    }

    override fun showLoading() {
        showWhileLoading?.setVisible(true)
        hideWhileLoading?.setVisible(false)
    }

    override fun hideLoading() {
        showWhileLoading?.setVisible(false)
        hideWhileLoading?.setVisible(true)
    }
}

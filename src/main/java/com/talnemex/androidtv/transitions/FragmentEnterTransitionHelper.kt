/*
 * Drives the enter transition of a framework android.app.Fragment. Both calls are skipped below
 * API 26, where the framework Fragment lacks these methods, so they do nothing there.
 */
package com.talnemex.androidtv.transitions

import android.app.Fragment
import android.os.Build

class FragmentEnterTransitionHelper(private val fragment: Fragment) : EnterTransitionHelper() {

    override fun postponeEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.postponeEnterTransition()
        }
    }

    override fun startPostponedEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.startPostponedEnterTransition()
        }
    }
}

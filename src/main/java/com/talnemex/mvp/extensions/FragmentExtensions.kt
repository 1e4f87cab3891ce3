/*
 * Lets a fragment obtain an MvpLifecycle for its presenter by passing the key and factory to
 * MvpLifecycle.withFragmentLifecycle.
 */
package com.talnemex.mvp.extensions

import androidx.fragment.app.Fragment

import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle

inline fun <reified TPresenter : IMvpPresenter<*>, TView> Fragment.bindMvp(
        presenterKey: String,
        noinline createPresenter: () -> TPresenter
): MvpLifecycle<TPresenter, TView> {
    return MvpLifecycle.withFragmentLifecycle(this, presenterKey, createPresenter)
}

/*
 * Base fragment for a main screen page. It reads its page item from the arguments and ties the
 * presenter lifecycle to the activity, keyed by the page id. It caches the latest menu offsets and
 * forwards them to its MVP view when that view can handle them.
 */
package com.talnemex.androidtv.mainscreen

import android.os.Bundle
import android.view.View
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.difflist.WithId
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragment
import com.talnemex.mvp.MvpLifecycle
import java.io.Serializable

abstract class MainScreenPageFragment<TPage, TPresenter: IMvpPresenter<*>, TView> : MvpFragment<TPresenter, TView>(), CanHandleMenuOffsetChange
        where TPage : Serializable, TPage : WithId {

    // Requires a serializable "pageItemKey" argument; the cast fails if it is missing or of
    // another type.
    protected val pageItem: TPage by lazy { arguments?.getSerializable("pageItemKey") as TPage }

    private var menuOffsetHandler: CanHandleMenuOffsetChange? = null
    private var lastMenuOffset: Float = 0f
    private var lastMaxMenuOffset: Float = 0f

    override val delegate: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle.withActivityLifecycle(activity!!, pageItem.id) { createMvpPresenter() }
    }

    // Offsets are stored even before the view exists, so onViewCreated can replay them.
    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        lastMenuOffset = offset
        lastMaxMenuOffset = maxMenuOffset
        menuOffsetHandler?.handleMenuOffsetChange(lastMenuOffset, lastMaxMenuOffset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only views that implement CanHandleMenuOffsetChange receive offsets; others leave the
        // handler null.
        menuOffsetHandler = delegate.view as? CanHandleMenuOffsetChange
        menuOffsetHandler?.handleMenuOffsetChange(lastMenuOffset, lastMaxMenuOffset)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        menuOffsetHandler = null
    }
}

/*
 * A fragment with no content of its own that handles key events for the hosting activity. Each key
 * event goes to the presenter. The view gets a router, the activity and its fragment manager so
 * that the handling can act on navigation and fragments.
 */
package com.talnemex.androidtv.fragment

import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.core.CanDispatchActivityKeyEvent
import com.talnemex.androidtv.mvp.presenter.KeysHandlerPresenter
import com.talnemex.androidtv.mvp.view.KeysHandlerView
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.navigation.RouterImpl

class KeysHandlerFragment: MvpFragment<KeysHandlerPresenter, KeysHandlerView>(), CanDispatchActivityKeyEvent {
    override val layoutRes: Int = R.layout.fragment_user_switch_keys_handler

    override fun createMvpPresenter(): KeysHandlerPresenter = KeysHandlerPresenter()

    override fun createMvpView(view: View, activity: FragmentActivity): KeysHandlerView = KeysHandlerView(
        RouterImpl(activity),
        activity,
        activity.supportFragmentManager
    )

    /**
     * Returns true only when a presenter exists and reports the event as handled. With no
     * presenter the result is false, so the event is treated as unhandled.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean = presenter?.handleKeyEvent(event) == true
}

package com.talnemex.androidtv.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.background.BackgroundHelper
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.widgets.IImageBase

/**
 * Base abstract activity for activities on the Android TV.
 */
abstract class AndroidTvActivity : AppCompatActivity(), CanRenderScreenBackground {
    /**
     * Lazy, so it is first built in onStart, after the base context is attached.
     */
    private val backgroundHelper by lazy { BackgroundHelper(this) }
    private var keyEventsDispatcher: CanDispatchActivityKeyEvent? = null

    companion object {
        // This function allows to configure custom wrapper for activity context.
        var wrapBaseContext: (Context) -> Context = { it }

        var onSearchRequested: (Activity) -> Boolean = { false }

        var createKeyEventsDispatcher: (FragmentActivity) -> CanDispatchActivityKeyEvent? = { null }
    }

    override fun attachBaseContext(newBase: Context) {
        // The wrapper is applied before super, so resources come from the wrapped context.
        super.attachBaseContext(wrapBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null by default, which means there is no extra key handling.
        keyEventsDispatcher = createKeyEventsDispatcher(this)
    }

    override fun onStart() {
        super.onStart()
        // The background is attached only while the activity is started. onStop detaches it.
        backgroundHelper.attach()
    }

    override fun onStop() {
        super.onStop()
        backgroundHelper.detach()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The extra dispatcher sees only events the normal view hierarchy did not consume.
        return super.dispatchKeyEvent(event) || keyEventsDispatcher?.dispatchKeyEvent(event) == true
    }

    /**
     * Makes the given toolbar the action bar; null leaves the screen without one.
     */
    protected fun setupToolbar(toolbar: Toolbar?) = setSupportActionBar(toolbar)

    override fun setScreenBackgroundImage(image: IImageBase?) {
        backgroundHelper.setBackgroundFromImage(image)
    }

    /**
     * Method is overridden to handle the search button click
     */
    override fun onSearchRequested(): Boolean {
        return onSearchRequested.invoke(this)
    }
}

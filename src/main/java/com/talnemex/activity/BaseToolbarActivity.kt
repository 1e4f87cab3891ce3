package com.talnemex.activity

import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import by.a1.common.R

/**
 * An activity whose layout's `toolbar`, when it has one, is its action bar, with an up button
 * that calls [navigateUp].
 */
abstract class BaseToolbarActivity : AppCompatActivity() {

    protected var toolbar: Toolbar? = null
        private set

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setUpToolbar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        setUpToolbar()
    }

    private fun setUpToolbar() {
        toolbar = findViewById<View>(R.id.toolbar) as? Toolbar
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            onToolbarInitialized(it)
        }
    }

    /**
     * Called when the layout's toolbar has become the action bar.
     */
    protected open fun onToolbarInitialized(toolbar: Toolbar) {
    }

    /**
     * The toolbar's up button; by default the same as Back.
     */
    open fun navigateUp() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Closes the activity's drawer; one without a drawer has nothing to close.
     */
    open fun hideDrawer() {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            navigateUp()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    /**
     * The drawer button of a toolbar; while the drawer indicator is off, the button goes up
     * ([navigateUp]).
     */
    open class ActionBarDrawer(activity: BaseToolbarActivity, drawerLayout: DrawerLayout, toolbar: Toolbar) :
        ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
        init {
            toolbarNavigationClickListener = View.OnClickListener { activity.navigateUp() }
        }
    }
}

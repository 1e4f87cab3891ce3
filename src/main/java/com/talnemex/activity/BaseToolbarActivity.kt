package com.talnemex.activity

import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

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
        }
    }

    /**
     * The toolbar's up button; by default the same as Back.
     */
    open fun navigateUp() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            navigateUp()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
}

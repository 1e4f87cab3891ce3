/*
 * Clears a view's text if it is a TextView; other views are ignored.
 */
package com.talnemex.smartphone.screens.auth

import android.view.View
import android.widget.TextView

object EraseLabel : (View) -> Unit {
    override fun invoke(view: View) { (view as? TextView)?.text = null }
}

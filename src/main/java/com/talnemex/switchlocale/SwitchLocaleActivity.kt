/*
 * Activity base class whose base context is first wrapped with the locale LocaleSwitchHelper
 * picks.
 */
package com.talnemex.switchlocale

import android.app.Activity
import android.content.Context

open class SwitchLocaleActivity: Activity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(newBase)
        )
    }
}

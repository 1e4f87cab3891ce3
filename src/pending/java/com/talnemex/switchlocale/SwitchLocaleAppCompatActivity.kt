package com.talnemex.switchlocale

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The AppCompat form of SwitchLocaleActivity: the base context is wrapped before attaching, so the
 * activity's resources resolve in the overridden locale.
 */
open class SwitchLocaleAppCompatActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(newBase)
        )
    }
}

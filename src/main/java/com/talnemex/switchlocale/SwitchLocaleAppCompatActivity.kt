package com.talnemex.switchlocale

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The AppCompat form of [SwitchLocaleActivity]: resources resolve in the overridden locale.
 */
open class SwitchLocaleAppCompatActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(newBase)
        )
    }
}

/*
 * Holds replaceable hooks for a first-time-use flow: an activity class, a check function and a
 * help item. Until they are set, the check reports that no first-time use is needed.
 */
package com.talnemex.utils

import android.app.Activity
import com.talnemex.v3.items.SettingsPageItemBase

object FtuInteractor {

    @JvmStatic
    var ftuActivityClass : Class<out Activity> = Activity::class.java
    @JvmStatic
    var ftuNeededFunction : () -> Boolean = { false }
    @JvmStatic
    var ftuHelpItem : SettingsPageItemBase? = null


    @JvmStatic
    fun isFtuNeeded(): Boolean {
        return ftuNeededFunction.invoke()
    }
}

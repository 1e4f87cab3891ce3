/*
 * Declares the title and optional icon that settings page entries share.
 */
package com.talnemex.v3.items

import android.graphics.drawable.Drawable

interface SettingsPageItemBase {

    val title: String

    val icon: Drawable?

}

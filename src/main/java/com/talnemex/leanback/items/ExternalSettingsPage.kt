/*
 * Describes an external app's settings page item, carrying its title, optional icon and resolved
 * activity info.
 */
package com.talnemex.leanback.items

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

import com.talnemex.v3.items.SettingsPageItemBase

data class ExternalSettingsPage(
    override val title: String,
    override val icon: Drawable? = null,
    val resolveInfo: ResolveInfo
) : SettingsPageItemBase

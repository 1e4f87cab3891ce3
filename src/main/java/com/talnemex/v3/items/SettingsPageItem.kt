/*
 * Describes a settings page entry by its key, its title, an optional icon and optional arguments
 * in a Bundle.
 */
package com.talnemex.v3.items

import android.graphics.drawable.Drawable
import android.os.Bundle

data class SettingsPageItem(
    val key: String,
    override val title: String,
    override val icon: Drawable? = null,
    val args: Bundle? = null
) : SettingsPageItemBase

/*
 * Row of settings items whose id defaults to a fixed string, overridable per instance.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.SettingsPageItemBase

data class SettingsRow(
    override val items: List<SettingsPageItemBase>,
    override val id: String = "SettingsRow"
) : ItemsRow<SettingsPageItemBase>, WithId

/*
 * A row of profile items; every instance shares one fixed id.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.ProfileItem

data class ProfilesRow(
    override val items: List<ProfileItem>
) : ItemsRow<ProfileItem>, WithId {
    override val id: String = "ProfilesRow"
}

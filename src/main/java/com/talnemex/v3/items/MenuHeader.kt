/*
 * Bundles the menu header's current profile, auth and offline flags into one value with a constant
 * id.
 */
package com.talnemex.v3.items

import com.talnemex.v3.items.ProfileItem
import com.talnemex.difflist.WithId

data class MenuHeader(
        val currentProfile: ProfileItem?,
        val isAuthRequired: Boolean,
        val isAuthorized: Boolean,
        val profilesShown: Boolean,
        val offline: Boolean
) : WithId {
    /**
     * A fixed string, so every header reports the same id whatever its fields hold.
     */
    override val id = "MenuHeader"
}

package com.talnemex.v3.interactors.profile.params

import by.a1.common.users.profiles.items.ProfileItem

/**
 * Pairs the profile as it was with its edited version.
 */
class ProfileUpdateParams(
        val original: ProfileItem,
        val changed: ProfileItem
)

/*
 * Holds two ProfileItem values: the original profile and its changed form.
 */
package com.talnemex.v3.interactors.profile.params

import com.talnemex.v3.items.ProfileItem

class ProfileUpdateParams(
        val original: ProfileItem,
        val changed: ProfileItem
)

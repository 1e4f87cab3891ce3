/*
 * The view lists profiles and the presenter binds the chosen one, after which the view shows an
 * error or closes.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProfileItem

object ProfileSwitchCodeBindingPage {
    interface View {
        fun showProfiles(profiles: List<ProfileItem>)
        fun showBindingError()
        fun close()
    }

    interface Presenter {
        fun bindProfile(profile: ProfileItem)
    }
}

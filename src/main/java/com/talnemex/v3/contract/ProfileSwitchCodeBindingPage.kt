package com.talnemex.v3.contract

import by.a1.common.users.profiles.items.ProfileItem

object ProfileSwitchCodeBindingPage {
    interface View {
        fun showProfiles(profiles: List<ProfileItem>)
        /**
         * Takes no argument, so the view chooses the error text.
         */
        fun showBindingError()
        fun close()
    }

    interface Presenter {
        fun bindProfile(profile: ProfileItem)
    }
}

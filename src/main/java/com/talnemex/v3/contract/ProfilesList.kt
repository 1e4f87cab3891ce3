/*
 * Profile list contract whose view exposes connection and loading subviews, so they can be driven
 * separately from showUsers.
 */
package com.talnemex.v3.contract

import by.a1.common.users.profiles.items.ProfileItem

object ProfilesList {
    interface View {
        fun showUsers(profiles: List<ProfileItem>)
        val connectionView: Connection.View
        val loadingIndicatorView: LoadingIndicator.View
    }

    interface Presenter
}

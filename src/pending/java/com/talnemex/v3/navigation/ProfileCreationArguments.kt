package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.users.profiles.items.ProfileItem
import java.io.Serializable

internal class ProfileCreationArguments(
        private val bindToSwitchCode: String
) : Function1<Bundle, Unit> {

    override fun invoke(args: Bundle) {

        // The profile is built on each invoke from createNew, with the switch code applied.
        args.putSerializable("item", ProfileItem.createNew().withSwitchCode(bindToSwitchCode) as Serializable)
    }
}

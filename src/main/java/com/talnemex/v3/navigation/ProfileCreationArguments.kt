package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.users.profiles.items.ProfileItem
import java.io.Serializable

internal class ProfileCreationArguments(
        private val bindToSwitchCode: String
) : Function1<Bundle, Unit> {

    override fun invoke(args: Bundle) {

        // A new profile (blank id) is built on each invoke, with the switch code applied.
        args.putSerializable("item", ProfileItem("", null, null, null, false, false, false, false, null, bindToSwitchCode, null) as Serializable)
    }
}

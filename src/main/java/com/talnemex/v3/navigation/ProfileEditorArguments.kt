/*
 * Puts the profile to edit under "item", and the cast requires the profile to be Serializable at
 * runtime.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.users.profiles.items.ProfileItem
import java.io.Serializable

internal class ProfileEditorArguments(private val profile: ProfileItem) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("item", profile as Serializable)
  }
}

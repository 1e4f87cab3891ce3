/*
 * Writes the phone under "phone" and the completion flag under "return_to_main_page", a key whose
 * name differs from the property name.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SignInArguments(
        private val phone: String,
        private val returnToMainWhenCompleted: Boolean
) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putString("phone", phone)
    args.putBoolean("return_to_main_page", returnToMainWhenCompleted)
  }
}

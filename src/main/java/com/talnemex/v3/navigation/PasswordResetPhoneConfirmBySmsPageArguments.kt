/*
 * Writes the phone number into the given bundle under the "phone" key when invoked.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PasswordResetPhoneConfirmBySmsPageArguments(private val phone: String) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putString("phone", phone)
  }
}

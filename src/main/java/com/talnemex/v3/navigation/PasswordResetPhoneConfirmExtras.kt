/*
 * Writes a possibly null phone string into a Bundle under "phone".
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PasswordResetPhoneConfirmExtras(private val phone: String?) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("phone", phone)
    }
}

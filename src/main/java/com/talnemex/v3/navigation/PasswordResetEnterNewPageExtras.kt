/*
 * Puts the phone and code strings into a Bundle under the keys "phone" and "code".
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PasswordResetEnterNewPageExtras(
    private val phone: String,
    private val code: String
) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("phone", phone)
        outState.putString("code", code)
    }
}

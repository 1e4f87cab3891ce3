/*
 * Writes the held phone string into a Bundle under the key phone.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PhoneBundleWriter(private val phone: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("phone", phone)
    }
}

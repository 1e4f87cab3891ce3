/*
 * A single shared instance that always sets enable_parental_control to true in a Bundle.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal object PinParentalControlExtras : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putBoolean("enable_parental_control", true)
    }
}

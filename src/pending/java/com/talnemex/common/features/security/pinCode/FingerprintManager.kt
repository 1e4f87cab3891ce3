/*
 * Keeps the stored encoded PIN preference and, from API 23 up, a CryptoHelper whose callback
 * clears it; resetPin puts that preference back to its default.
 */
package com.talnemex.common.features.security.pinCode

import android.os.Build
import com.talnemex.common.features.security.CryptoHelper
import com.talnemex.common.utils.PreferenceValue

object FingerprintManager {
    private val pinStorage = PreferenceValue("encoded_pin")
    /**
     * Stays null below Build.VERSION_CODES.M (API 23), and the lambda passed to CryptoHelper
     * routes back to resetPin on this same object.
     */
    private val cryptoHelper: CryptoHelper? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        CryptoHelper { FingerprintManager.resetPin() }
    } else {
        null
    }

    fun resetPin() {
        pinStorage.resetDefault()
    }
}

package com.talnemex.v3.view.helpers

import androidx.core.util.PatternsCompat

/** Checks the form of an e-mail address typed by the user. */
object EmailHelper {
    fun isValid(email: String): Boolean = PatternsCompat.EMAIL_ADDRESS.matcher(email).matches()
}

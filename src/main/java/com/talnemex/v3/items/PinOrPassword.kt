/*
 * Carries an optional PIN and an optional password; both default to null.
 */
package com.talnemex.v3.items

class PinOrPassword(
        val pin: String? = null,
        val password: String? = null
)

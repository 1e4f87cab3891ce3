/*
 * Exception type whose message is required and never null.
 */
package com.talnemex.libapplication.common

class VokaException(override val message: String) : Exception(message)

/*
 * Serializable value pairing a rating system name with its rating tag.
 */
package com.talnemex.advertisement

import java.io.Serializable

data class AdCertificationRating(
    val system: String,
    val tag: String
): Serializable

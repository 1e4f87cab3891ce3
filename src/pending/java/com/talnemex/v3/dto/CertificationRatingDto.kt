/*
 * Holds an age rating's system and tag, plus an optional may_be_inappropriate flag.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CertificationRatingDto(
    val system: String?,
    val tag: String?,
    @SerializedName("may_be_inappropriate") val mayBeInappropriate: Boolean?
)

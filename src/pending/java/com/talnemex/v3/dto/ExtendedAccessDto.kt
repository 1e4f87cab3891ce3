/*
 * Tells whether access to an item is allowed, with an optional reason.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ExtendedAccessDto(
    val allowed: Boolean,
    @SerializedName("reason_object") val reason: AccessReasonDto?,
    val resource: ItemWithId
)

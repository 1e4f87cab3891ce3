/*
 * Holds one person's full name, read from the full_name JSON key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class PersonDto(
    @SerializedName("full_name")
    val fullName: String
)

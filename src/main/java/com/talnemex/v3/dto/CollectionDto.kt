package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CollectionDto(
    val id: String,
    val name: String,
    @SerializedName("object") val type: String,
    @SerializedName("update_interval") val updateIntervalSec: Int?
) : Serializable

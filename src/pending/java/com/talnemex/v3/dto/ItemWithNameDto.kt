package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.difflist.WithId

/**
 * Either "id" or "iso2" fills id; if both are present, the last one read wins.
 */
data class ItemWithNameDto(
        /**
         * A helper class to deserialize the id or iso2 field of any object.
         */
        @SerializedName(value = "id", alternate = ["iso2"])
        override val id: String,

        val name: String?
) : WithId

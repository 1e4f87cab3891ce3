/*
 * Holds one filter option as a name and a value, both defaulting to empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.filters

import com.google.gson.annotations.SerializedName

data class FilterOptionResponse(
    @SerializedName("name")
    val name: String? = "",

    @SerializedName("value")
    val value: String? = ""
) {
    override fun toString(): String {
        return "FilterOptionResponse(name=$name, value=$value)"
    }
}

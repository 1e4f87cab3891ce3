/*
 * Models two filter kinds sharing an id and name: a group with options and a multiselect flag, or
 * a quick filter with an optional slug.
 */
package by.a1.common.content.filters.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

sealed class FilterDto : Serializable {
    abstract val id: String
    abstract val name: String

    class Group(
        override val id: String,
        override val name: String,
        val multiselect: Boolean,
        @SerializedName("api_param")
        val apiFilterParam: String,
        val options: List<FilterOption>
    ) : FilterDto()

    class Quick(
        override val id: String,
        override val name: String,
        val slug: String?
    ) : FilterDto()
}

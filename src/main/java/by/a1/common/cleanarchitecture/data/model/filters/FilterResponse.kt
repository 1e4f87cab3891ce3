/*
 * Models a filter as one of two sealed variants, so a when over FilterResponse needs only Quick
 * and Group branches. Both variants share id and name.
 */
package by.a1.common.cleanarchitecture.data.model.filters

import com.google.gson.annotations.SerializedName

sealed class FilterResponse {

    /**
     * Each variant overrides these with its own nullable property that defaults to an empty
     * string.
     */
    abstract val id: String?
    abstract val name: String?

    data class Quick(
        @SerializedName("id")
        override val id: String? = "",

        @SerializedName("name")
        override val name: String? = "",

        @SerializedName("slug")
        val slug: String? = ""
    ) : FilterResponse() {
        override fun toString(): String {
            return "Quick(id=$id, name=$name, slug=$slug)"
        }
    }

    /**
     * Group holds selectable options; multiSelect stays null until it is set, and the options list
     * is null by default.
     */
    data class Group(
        @SerializedName("id")
        override val id: String? = "",

        @SerializedName("name")
        override val name: String? = "",

        @SerializedName("multiselect")
        val multiSelect: Boolean? = null,

        @SerializedName("api_param")
        val apiFilterParam: String? = "",

        @SerializedName("options")
        val options: List<FilterOptionResponse>? = null
    ) : FilterResponse() {
        override fun toString(): String {
            return "Group(id=$id, name=$name, multiSelect=$multiSelect, apiFilterParam=$apiFilterParam, options=$options)"
        }
    }

}

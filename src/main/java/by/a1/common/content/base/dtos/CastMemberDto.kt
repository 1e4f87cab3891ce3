/*
 * Gson-mapped cast entry linking a role string and an optional character name to a person. The
 * companion helpers return the full names of the entries that match one role, and each goes
 * through a shared filter-and-map step.
 */
package by.a1.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class CastMemberDto(
    @SerializedName("role")
    val role: String,
    @SerializedName("character_name")
    val characterName: String?,
    @SerializedName("person")
    val person: PersonDto?,
) {
    companion object {

        /**
         * A null list gives an empty list. The role must match exactly, including case. Entries
         * whose person or fullName is null are dropped, and list order and duplicates are kept.
         */
        private fun namesByRole(items: List<CastMemberDto>?, role: String): List<String> =
            items
                ?.filter { it.role == role }
                ?.mapNotNull { it.person?.fullName }
                ?: emptyList()


        fun actors(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "actor")

        fun authors(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "author")

        fun composers(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "composer")

        fun directors(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "director")

        fun editors(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "editor")

        fun presenters(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "presenter")

        fun producers(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "producer")

        fun writers(items: List<CastMemberDto>?): List<String> =
            namesByRole(items, "writer")
    }
}

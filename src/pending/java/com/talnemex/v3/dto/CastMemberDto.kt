/*
 * Holds one cast entry, a role with its person, and offers helpers that pick from a list the full
 * names of the entries with a given role.
 */
package com.talnemex.v3.dto

class CastMemberDto(
    val role: String,
    val person: PersonDto?
) {
    companion object {
        fun actors(from: List<CastMemberDto>?) = namesByRole(from, "actor")

        fun authors(from: List<CastMemberDto>?) = namesByRole(from, "author")

        fun directors(from: List<CastMemberDto>?) = namesByRole(from, "director")

        fun writers(from: List<CastMemberDto>?) = namesByRole(from, "writer")

        fun producers(from: List<CastMemberDto>?) = namesByRole(from, "producer")

        fun composers(from: List<CastMemberDto>?) = namesByRole(from, "composer")

        /**
         * Role matching is exact and case-sensitive. Entries with no person or no full name are
         * dropped, and a null list gives an empty one, so a single "actor" entry whose person is
         * null yields [].
         */
        private fun namesByRole(from: List<CastMemberDto>?, role: String): List<String> =
            from?.filter { it.role == role }?.mapNotNull { it.person?.fullName }.orEmpty()
    }
}

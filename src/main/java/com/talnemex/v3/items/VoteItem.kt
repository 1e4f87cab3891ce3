/*
 * Maps a vote DTO's action string to up, down or none.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.VoteDto

enum class VoteItem(val key: String) {
    UP("up"),
    DOWN("down"),
    NONE("");

    companion object {
        fun fromDto(dto: VoteDto): VoteItem = from(dto.action)

        /**
         * A null action gives NONE, while a non-null key matching no entry makes first throw.
         */
        private fun from(key: String?) = key?.let { values().first { item -> item.key == it } } ?: NONE
    }
}

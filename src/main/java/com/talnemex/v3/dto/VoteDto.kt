package com.talnemex.v3.dto

/**
 * The user's vote as the server returns it: action holds the vote key, null when there is none.
 */
data class VoteDto(
    val action: String?
)

/*
 * Serializable offset/limit page request for a competition's matches, 30 per page by default.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class MatchesParams(
    val competitionId: String,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable

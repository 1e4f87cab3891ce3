/*
 * Serializable bare offset/limit pair whose default limit of 30 is exposed as DEFAULT_LIMIT.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class PaginationParams(
    val offset: Int = 0,
    val limit: Int = DEFAULT_LIMIT
) : Serializable {
    companion object {
        const val DEFAULT_LIMIT = 30
    }
}

/*
 * Wraps one resource, given as an ItemWithId, as a favorite entry.
 */
package com.talnemex.v3.dto

import com.talnemex.common.content.base.ItemWithId

data class FavoriteDto(
        val resource: ItemWithId
)

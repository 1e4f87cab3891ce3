/*
 * Wraps a nullable list of id strings, which is null when no list is supplied.
 */
package by.a1.common.cleanarchitecture.data.model.favorites

import unnamed.hn7

data class IdsToBulkRemoveResponse(
    @hn7("resource_id_in")
    val ids: List<String>? = null
)

/*
 * Retrofit service that fetches access records for one resource, filtered by resource type and id.
 * The v1 call expands only the resource. The v4 call appends EXPANDED_ACCESS to its path and
 * returns extended DTOs.
 */
package by.a1.common.content.accessability

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.base.dtos.AccessDto
import by.a1.common.content.base.dtos.ExtendedAccessDto
import retrofit2.http.GET
import retrofit2.http.Query

public interface AccessApiInterface {
    @GET("/v1/accesses.json?" + "expand[access]=resource")
    suspend fun access(
        @Query("filter[resource_type_in]") resourceType: String,
        @Query("filter[resource_id_in]") resourceId: String,
    ): ListItemsResponse<AccessDto>

    @GET("/v4/accesses.json?$EXPANDED_ACCESS")
    suspend fun extendedAccess(
        @Query("filter[resource_type_in]") resourceType: String,
        @Query("filter[resource_id_in]") resourceId: String,
    ): ListItemsResponse<ExtendedAccessDto>

    public companion object {
        // Annotation paths need compile-time constants, so this must stay const to be joined into
        // the v4 @GET path.
        public const val EXPANDED_ACCESS: String =
            "expand[access]=reason_object,reason_object.rent_plan,resource,expires_at"
    }
}

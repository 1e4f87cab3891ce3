/*
 * Declares a Retrofit GET fetching up to 200 external catalogs in one page, with their images
 * expanded.
 */
package by.a1.common.content.images

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.ExternalCatalogDto
import retrofit2.http.GET

internal interface ExternalCatalogApiInterface {
    @GET("/v1/external_catalogs.json?expand[external_catalog]=images&page[limit]=200")
    suspend fun externalCatalog() : ListItemsResponse<ExternalCatalogDto>
}

/*
 * Wraps a single-object payload under the "data" key with the shared meta and error fields.
 */
package by.a1.common.cleanarchitecture.data.model.api.general

import by.a1.common.cleanarchitecture.data.model.api.error.ApiErrorResponse
import com.google.gson.annotations.SerializedName

/**
 * This is the same envelope as ListItemsResponse, but data is one T rather than a list. It has no
 * default, while meta falls back to an empty MetaResponse.
 */
data class OneItemResponse<T>(
    @SerializedName("data") var data: T,
    @SerializedName("meta") override var meta: MetaResponse = MetaResponse(),
    @SerializedName("errors") override var errors: List<ApiErrorResponse>? = null,
    @SerializedName("error") override var error: String? = null,
    @SerializedName("error_description") override var errorDescription: String? = null
) : BaseServerResponse()

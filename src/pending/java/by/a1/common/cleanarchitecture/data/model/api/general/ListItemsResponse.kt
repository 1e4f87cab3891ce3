/*
 * Wraps a list payload under the "data" key alongside the meta and error fields every response
 * shares.
 */
package by.a1.common.cleanarchitecture.data.model.api.general

import by.a1.common.cleanarchitecture.data.model.api.error.ApiErrorResponse
import com.google.gson.annotations.SerializedName

/**
 * data has no default, so direct construction must supply it; reading JSON into it needs a Gson
 * type that names the concrete T.
 */
data class ListItemsResponse<T>(
    @SerializedName("data") var data: List<T>,
    @SerializedName("meta") override var meta: MetaResponse = MetaResponse(),
    @SerializedName("errors") override var errors: List<ApiErrorResponse>? = null,
    @SerializedName("error") override var error: String? = null,
    @SerializedName("error_description") override var errorDescription: String? = null

) : BaseServerResponse()

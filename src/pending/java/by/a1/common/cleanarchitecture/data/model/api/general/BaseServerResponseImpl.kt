/*
 * Concrete response carrying only the shared envelope, meta plus error fields, for calls whose
 * body has no data payload.
 */
package by.a1.common.cleanarchitecture.data.model.api.general

import by.a1.common.cleanarchitecture.data.model.api.error.ApiErrorResponse
import com.google.gson.annotations.SerializedName

/**
 * meta defaults to an empty MetaResponse and the three error fields default to null, all as
 * mutable overrides of BaseServerResponse.
 */
data class BaseServerResponseImpl(
    @SerializedName("meta") override var meta: MetaResponse = MetaResponse(),
    @SerializedName("errors") override var errors: List<ApiErrorResponse>? = null,
    @SerializedName("error") override var error: String? = null,
    @SerializedName("error_description") override var errorDescription: String? = null
) : BaseServerResponse()

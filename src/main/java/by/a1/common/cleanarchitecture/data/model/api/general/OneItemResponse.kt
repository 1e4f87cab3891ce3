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
    @SerializedName("meta") var metaValue: MetaResponse = MetaResponse(),
    @SerializedName("errors") var errorsValue: List<ApiErrorResponse>? = null,
    @SerializedName("error") var errorValue: String? = null,
    @SerializedName("error_description") var errorDescriptionValue: String? = null
) : BaseServerResponse() {
    // BaseServerResponse is Java: its fields are read and written through these accessors.
    override fun getMeta(): MetaResponse = metaValue
    override fun setMeta(meta: MetaResponse) { metaValue = meta }
    override fun getErrors(): List<ApiErrorResponse>? = errorsValue
    override fun setErrors(errors: List<ApiErrorResponse>?) { errorsValue = errors }
    override fun getError(): String? = errorValue
    override fun setError(error: String?) { errorValue = error }
    override fun getErrorDescription(): String? = errorDescriptionValue
    override fun setErrorDescription(errorDescription: String?) { errorDescriptionValue = errorDescription }
}

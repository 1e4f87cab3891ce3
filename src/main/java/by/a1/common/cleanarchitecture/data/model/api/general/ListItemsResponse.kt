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

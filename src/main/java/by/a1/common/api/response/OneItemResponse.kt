package by.a1.common.api.response

import by.a1.common.api.meta.ApiErrorDto
import by.a1.common.api.meta.Meta

import com.google.gson.annotations.SerializedName

/**
 * ответ сервера с одним элементом
 */
data class OneItemResponse<T>(
    @SerializedName("data")
    var data: T,

    @SerializedName("meta")
    override var meta: Meta = Meta(),

    @SerializedName("errors")
    override var errors: List<ApiErrorDto>? = null,

    @SerializedName("error")
    override var error: String? = null,

    @SerializedName("error_description")
    override var errorDescription: String? = null

) : BaseServerResponse()

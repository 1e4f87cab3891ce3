package by.a1.common.api.response

import by.a1.common.api.meta.ApiErrorDto
import by.a1.common.api.meta.Meta

import com.google.gson.annotations.SerializedName

/**
 * ответ сервера со списком элементов
 */
data class ListItemsResponse<T>(
    @SerializedName("data")
    var data: List<T>,

    @SerializedName("meta")
    override var meta: Meta = Meta(),

    @SerializedName("errors")
    override var errors: List<ApiErrorDto>? = null,

    @SerializedName("error")
    override var error: String? = null,

    @SerializedName("error_description")
    override var errorDescription: String? = null

) : BaseServerResponse()

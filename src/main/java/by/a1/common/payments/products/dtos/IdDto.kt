/*
 * Gson-mapped object holding only an id, exposed through the WithId interface.
 */
package by.a1.common.payments.products.dtos

import by.a1.common.features.difflist.WithId

import com.google.gson.annotations.SerializedName

class IdDto(
    @SerializedName("id")
    override val id: String
) : WithId

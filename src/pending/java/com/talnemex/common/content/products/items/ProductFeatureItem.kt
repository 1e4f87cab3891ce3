/*
 * Converts feature DTOs into serializable items that always carry a name.
 */
package com.talnemex.common.content.products.items

import com.talnemex.common.content.products.dtos.ProductFeatureDto
import java.io.Serializable

data class ProductFeatureItem(
    val name: String
) : Serializable {
    companion object {
        /**
         * A null name yields null instead of an item.
         */
        fun fromDto(dto: ProductFeatureDto) = dto.name?.let { ProductFeatureItem(name = it) }
    }
}

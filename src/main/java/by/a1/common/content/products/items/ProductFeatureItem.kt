/*
 * Holds a product feature's name as a serializable value; fromDto returns null when the DTO has no
 * name.
 */
package by.a1.common.content.products.items

import by.a1.common.content.products.dtos.ProductFeatureDto

import java.io.Serializable

data class ProductFeatureItem(val name: String) : Serializable {

    companion object {

        fun fromDto(dto: ProductFeatureDto) =
            dto.name?.let { ProductFeatureItem(name = it) }

    }

}

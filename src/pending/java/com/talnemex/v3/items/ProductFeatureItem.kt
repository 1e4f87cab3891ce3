/*
 * Holds a feature's name and icon, built from a DTO by passing its images to Image.icon.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ProductFeatureDto
import java.io.Serializable

data class ProductFeatureItem(val name: String?, val icon: Image?) : Serializable {
    companion object {
        fun fromDto(dto: ProductFeatureDto) = ProductFeatureItem(dto.name, Image.icon(dto.images))
    }
}

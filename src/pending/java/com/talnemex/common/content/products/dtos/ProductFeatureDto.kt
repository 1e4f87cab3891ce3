/*
 * Carries one product feature, whose name may be absent (null).
 */
package com.talnemex.common.content.products.dtos

data class ProductFeatureDto(
    val name: String?
)

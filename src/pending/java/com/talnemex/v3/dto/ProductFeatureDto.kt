/*
 * Holds a feature's optional name and image list; either may be null.
 */
package com.talnemex.v3.dto

class ProductFeatureDto (
    val name: String?,
    val images: List<ImageDto>?
)

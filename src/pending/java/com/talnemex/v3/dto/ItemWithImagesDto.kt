/*
 * Pairs an optional name with a list of images from this package.
 */
package com.talnemex.v3.dto

data class ItemWithImagesDto(
        val name: String?,
        val images: List<ImageDto>
)

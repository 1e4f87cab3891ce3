/*
 * Turns an IoT image into a live-preview image by copying its type, url and size into an image
 * DTO.
 */
package com.talnemex.features.iot

import com.talnemex.iot.interfaces.items.Image
import by.a1.common.content.images.ImageDto
import by.a1.common.content.images.IImageBase

fun Image.toLivePreview(): IImageBase? {
    return com.talnemex.v3.items.Image.livePreview(
        ImageDto(
            imageId = null,
            type = type,
            url = url,
            width = width,
            height = height,
            updateInterval = null
        )
    )
}

package by.a1.common.cleanarchitecture.data.mapper.image

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class ImageMapper : MapperWithNull<NewImage, ImageResponse> {
    /**
     * A null response still yields an image with empty id and template and zero size; a null or
     * unmatched type string becomes UNKNOWN. updateInterval stays null.
     */
    override fun map(response: ImageResponse?): NewImage =
        NewImage(
            imageId = response?.imageId ?: "",
            type = ImageType.values().firstOrNull { it.value == (response?.type ?: "") } ?: ImageType.UNKNOWN,
            originalWidth = response?.originalWidth ?: 0,
            originalHeight = response?.originalHeight ?: 0,
            updateInterval = response?.updateInterval,
            urlTemplate = response?.urlTemplate ?: ""
        )
}

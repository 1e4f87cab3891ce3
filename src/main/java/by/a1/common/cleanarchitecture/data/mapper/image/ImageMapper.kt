/*
 * Converts a possibly null image response into a NewImage, putting an empty string or zero in
 * place of each missing field except updateInterval, which stays nullable.
 */
package by.a1.common.cleanarchitecture.data.mapper.image

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class ImageMapper : MapperWithNull<NewImage, ImageResponse> {
    override fun map(response: ImageResponse?): NewImage =
        NewImage(
            id = response?.imageId ?: "",
            type = ImageType.values().firstOrNull { it.value == (response?.type ?: "") } ?: ImageType.UNKNOWN,
            width = response?.width ?: 0,
            height = response?.height ?: 0,
            updateInterval = response?.updateInterval,
            url = response?.url ?: ""
        )
}

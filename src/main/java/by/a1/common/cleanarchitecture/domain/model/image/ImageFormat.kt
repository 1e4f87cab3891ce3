package by.a1.common.cleanarchitecture.domain.model.image

/** Image file formats of an image URL template's `{format_extension}`. */
enum class ImageFormat(val extension: String) {
    WEBP("webp"),
}

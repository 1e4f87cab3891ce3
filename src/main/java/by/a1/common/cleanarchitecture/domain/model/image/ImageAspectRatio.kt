package by.a1.common.cleanarchitecture.domain.model.image

/** Width-to-height ratios of the images the TV cards, banners and shimmers draw. */
enum class ImageAspectRatio(val ratio: Float) {
    R1X1(1f),
    R2X3(2f / 3f),
    R3X1(3f),
    R4X3(4f / 3f),
    R5X4(5f / 4f),
    R6X1(6f),
    R8X1(8f),
    R11X1(11f),
    R16X9(16f / 9f),
    R21X9(21f / 9f),
}

package by.a1.androidTv.newscreens.helper.image

/** How a drawable resource is painted: an icon loads directly, an image goes through the image loader. */
enum class ResourcePainterType {
    ICON,
    IMAGE,
}

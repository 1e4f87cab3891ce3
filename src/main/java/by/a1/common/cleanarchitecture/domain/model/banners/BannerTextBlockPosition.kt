package by.a1.common.cleanarchitecture.domain.model.banners

/** Where a banner's text block stands (the API's banner `text_position`). */
enum class BannerTextBlockPosition(val key: String) {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right"),
    UNKNOWN(""),
}

package by.a1.androidTv.newscreens.base

/** How [EmptyBox] lays out its picture and title: stacked, or side by side. */
enum class EmptyBoxType {
    VERTICAL,
    HORIZONTAL,
}

package by.a1.androidTv.main

/** Mode of the side menu: open with titles, icons only, or not shown. */
enum class MenuMode {
    EXPANDED,
    COLLAPSED,
    HIDDEN,
}

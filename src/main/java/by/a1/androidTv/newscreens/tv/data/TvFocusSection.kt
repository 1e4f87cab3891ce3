package by.a1.androidTv.newscreens.tv.data

/** The column of the TV screen that holds focus: groups, channels or the EPG. */
enum class TvFocusSection {
    GROUPS,
    CHANNELS,
    EPG,
    UNKNOWN,
}

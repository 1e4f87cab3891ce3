package by.a1.androidTv.newscreens.tv.ui.epg.data

/** Which end of the EPG list the next page loads at: earlier programs (UP), later ones (DOWN) or none. */
enum class EpgLoadDirection {
    UP,
    DOWN,
    NONE,
}

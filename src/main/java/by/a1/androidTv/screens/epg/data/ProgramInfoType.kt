/*
 * Lists the four kinds of program information a tab can show.
 */
package by.a1.androidTv.screens.epg.data

enum class ProgramInfoType {
    ABOUT_CHANNEL,
    ABOUT_EVENT,
    FEATURE,
    CATCHUP,
}

/*
 * Lists the four load states a season's episode list can show.
 */
package by.a1.smartphone.screens.downloads.series

enum class DownloadSeriesSeasonRenderState {
    Content,
    Loading,
    Error,
    Empty,
}

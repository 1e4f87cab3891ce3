/*
 * Two download settings for the details screen, both enabled by default.
 */
package by.a1.common.features.contentDetails

data class DownloadDetailsUiPolicy(
    val visible: Boolean = true,
    val observeAggregateStatus: Boolean = true,
)

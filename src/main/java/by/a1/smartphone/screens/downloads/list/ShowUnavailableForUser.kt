/*
 * A DownloadsAction event that pairs a DownloadItem with its ContentIdentity for the
 * unavailable-for-user case.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.content.ContentIdentity
import by.a1.common.features.downloads.DownloadItem

class ShowUnavailableForUser(val itemWithIdentity: Pair<DownloadItem, ContentIdentity>) : DownloadsAction()

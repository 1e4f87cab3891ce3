/*
 * A DownloadsAction event that carries the DownloadItem for the inactive-subscription dialog.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.features.downloads.DownloadItem

class SubscriptionInactiveDialog(val downloadItem: DownloadItem) : DownloadsAction()

/*
 * A DownloadsAction event that carries the DownloadItem for the expired-and-cannot-connect dialog.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.features.downloads.DownloadItem

class ShowExpiredAndCannotConnectDialog(val downloadItem: DownloadItem) : DownloadsAction()

/*
 * A singleton DownloadsAction with no data, so every emission is the same instance.
 */
package by.a1.smartphone.screens.downloads.list

object NotifyIfWiFiUnavailable : DownloadsAction()

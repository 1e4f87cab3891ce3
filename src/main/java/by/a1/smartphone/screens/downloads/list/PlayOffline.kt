/*
 * A DownloadsAction event that carries the ContentIdentity of the content to play offline.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.content.ContentIdentity

class PlayOffline(val contentIdentity: ContentIdentity) : DownloadsAction()

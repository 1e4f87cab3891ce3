package by.a1.common.features.downloads

import by.a1.common.users.profiles.items.ProfileItem

/**
 * Fetches downloads list on a [profile] emission; the profile itself is not used.
 */
internal suspend fun DownloadsManager.downloadsForProfile(profile: ProfileItem): List<DownloadItem> = getAll()

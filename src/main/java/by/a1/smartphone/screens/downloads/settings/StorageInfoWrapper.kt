/*
 * Wraps a StorageInfo for a diffing list, using the storage path as the item's id.
 */
package by.a1.smartphone.screens.downloads.settings

import by.a1.common.offline.StorageInfo
import com.talnemex.difflist.WithId

data class StorageInfoWrapper(val storageInfo: StorageInfo) : WithId {
    override val id: String
        get() = storageInfo.path
}

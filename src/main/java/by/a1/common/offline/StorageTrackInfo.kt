/*
 * Holds an id, an integer duration and a long expiration value for one stored track.
 */
package by.a1.common.offline

data class StorageTrackInfo(
    val id: String,
    val duration: Int,
    val expirationDate: Long
)

/*
 * String keys for a media item's content id and type.
 */
package by.a1.smartphone.screens.radio

object MediaMetadataKeys {
    const val CONTENT_ID = "media_content_id"
    const val CONTENT_TYPE = "media_content_type"
}

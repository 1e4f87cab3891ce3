/*
 * Holds the string keys used to store a content id and type.
 */
package by.a1.common.player

/**
 * Metadata keys used to tag loaded media with its content id and type.
 */
object MediaMetadataKeys {
    const val CONTENT_ID = "media_content_id"
    const val CONTENT_TYPE = "media_content_type"
}

package com.talnemex.leanback.items

import java.io.Serializable

/**
 * Serializable, so any field added here must itself be serializable.
 */
data class MediaFileItem(
    val id: Long,
    val title: String,
    val mime: String,
    val uri: String,
    val type: MediaFileType,
    /**
     * The duration of the media file in milliseconds.
     */
    val durationMs: Long) : Serializable

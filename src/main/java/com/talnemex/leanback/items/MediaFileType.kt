package com.talnemex.leanback.items

/**
 * The kind of a local media file that MediaFileItem carries. No caller names a kind yet.
 */
enum class MediaFileType

/*
 * Serializable record pairing a slug and path with an optional title.
 */
package com.talnemex.libcommonutils.index

import java.io.Serializable

class ContentIndex(
    val slug: String,
    val path: String,
    val title: String?
) : Serializable

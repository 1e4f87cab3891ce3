/*
 * Declares the read-only fields shared by short VOD cards, which also take an id and a content
 * identity from the inherited interfaces and are Serializable.
 */
package com.talnemex.v3.items

import by.a1.common.content.images.Image
import by.a1.common.content.base.Marker
import by.a1.common.content.base.WithContentIdentity
import com.talnemex.difflist.WithId
import java.io.Serializable
import java.util.Date

interface ShortVodItem : WithId, WithContentIdentity, Serializable {
    val name: String
    val firstGenre: String?
    val releaseDate: Date?
    val poster: Image?
    val banner: Image?
    val catalogLogo: Image?
    val studioLogo: Image?
    val marker: Marker?
}

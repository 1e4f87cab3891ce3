/*
 * Content and screen kinds for analytics, each carrying a WithKey key that toString also returns.
 * Being Parcelable and Serializable, the values can be passed in bundles.
 */
package com.talnemex.analytics

import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ResourceType(override val key: String) : WithKey, Serializable, Parcelable {
    CATCHUP("catchup"),
    MOVIE("movie"),
    /**
     * Keys do not always match the names: COLLECTION uses "collections" and EVENT uses
     * "program_event".
     */
    COLLECTION("collections"),
    BUILT_IN("built_in"),
    SERIES("series"),
    CHANNEL("channel"),
    TVOD("tvod"),
    AUDIOSHOW("audioshow"),
    RADIO("radio"),
    EVENT("program_event"),
    MATCH("match"),
    HIGHLIGHT("highlight"),
    NEWS("news"),
    TRAILER("trailer"),
    ACTOR("actor"),
    WEB("web"),
    BLOCKS("blocks"),
    EPG("epg"),
    NAVIGATION("navigation"),
    SEARCH("search"),
    PRODUCTS("products"),
    OTHER("other");

    override fun toString(): String {
        return key
    }
}

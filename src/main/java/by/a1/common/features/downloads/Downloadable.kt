/*
 * Extends the WithId contract with a content name for downloadable items.
 */
package by.a1.common.features.downloads

import com.talnemex.difflist.WithId

interface Downloadable : WithId {
    val contentName: String
}

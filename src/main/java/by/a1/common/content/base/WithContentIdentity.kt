/*
 * Adds a required ContentIdentity to the id contract of WithId.
 */
package by.a1.common.content.base

import by.a1.common.content.ContentIdentity
import by.a1.common.features.difflist.WithId

interface WithContentIdentity : WithId {

    override val id: String

    val identity: ContentIdentity
}

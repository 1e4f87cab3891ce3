/*
 * Marks a diff-list item that exposes a ContentIdentity alongside its WithId id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

interface WithContentIdentity : WithId {
    val identity: ContentIdentity
}

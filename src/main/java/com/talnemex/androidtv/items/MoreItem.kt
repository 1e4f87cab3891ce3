package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

/**
 * An identifiable list entry that pairs an id with a no-argument callback.
 */
data class MoreItem(override val id: String, val clickHandler: () -> Unit) : WithId

/*
 * Identifies something that can be bought: either a product by id or a content item whose id comes
 * from its ContentIdentity. Both forms are serializable and act as diff-list items keyed by that
 * id.
 */
package com.talnemex.common.content.purchasableContent

import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.difflist.DiffListItem
import kotlinx.parcelize.Parcelize
import java.io.Serializable

sealed class PurchasableIdentity : DiffListItem, Serializable {
    abstract override val id: String

    data class Product(override val id: String) : PurchasableIdentity()

    @Parcelize
    data class Content(val contentIdentity: ContentIdentity) : PurchasableIdentity(), Parcelable {
        override val id: String
            get() = contentIdentity.id
    }
}

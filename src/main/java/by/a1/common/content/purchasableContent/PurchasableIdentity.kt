/*
 * Identifies something purchasable, either content wrapped around a content identity or a product
 * known only by id, each exposing that id through WithId.
 */
package by.a1.common.content.purchasableContent

import android.os.Parcelable
import by.a1.common.content.ContentIdentity
import by.a1.common.features.difflist.WithId
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

sealed class PurchasableIdentity : WithId, Serializable {

    @Parcelize
    data class Content(val contentIdentity: ContentIdentity) : PurchasableIdentity(), Parcelable {
        /**
         * The id is read from the content identity each time instead of being stored separately.
         */
        override val id: String
            get() = contentIdentity.id
    }

    data class Product(override val id: String) : PurchasableIdentity()

}

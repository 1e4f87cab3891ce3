/*
 * Links an id to a product item that carries a name; the product defaults to null and the id to
 * empty.
 */
package by.a1.common.cleanarchitecture.data.model.product

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import unnamed.hn7

data class NestedProductResponse(
    @hn7("id")
    val id: String? = "",
    @hn7("product")
    val product: ContentItemWithNameResponse? = null,
)

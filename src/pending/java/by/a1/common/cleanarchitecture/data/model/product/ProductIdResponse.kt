/*
 * Wraps only a product id string, empty by default and still nullable.
 */
package by.a1.common.cleanarchitecture.data.model.product

import unnamed.hn7

data class ProductIdResponse(
    @hn7("id")
    val id: String? = ""
)

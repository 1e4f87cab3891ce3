/*
 * Holds one feature's name, which defaults to empty but may still be null.
 */
package by.a1.common.cleanarchitecture.data.model.product

import unnamed.hn7

data class ProductFeatureResponse(
    @hn7("name")
    val name: String? = ""
)

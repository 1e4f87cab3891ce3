/*
 * Converts a list of product DTOs into product items, one item for each DTO, keeping their order.
 */
package com.talnemex.v3.interactors.products

import by.a1.common.payments.products.dtos.ProductDto
import com.talnemex.v3.items.ProductItem
import rx.functions.Func1

internal object DisableAdsProductsMapper : Func1<List<ProductDto>, List<ProductItem>> {
    override fun call(list: List<ProductDto>) = list.map { ProductItem.fromDto(it) }
}

/*
 * Converts a list of product DTOs into featured product items, one item per DTO, keeping their
 * order.
 */
package com.talnemex.features.featuredProducts

import by.a1.common.payments.products.dtos.ProductDto as FeaturedProductDto
import rx.functions.Func1

object FeaturedProductsMapper : Func1<List<FeaturedProductDto>, List<FeaturedProductItem>> {
    override fun call(list: List<FeaturedProductDto>): List<FeaturedProductItem> =
            list.map { FeaturedProductItem.fromDto(it) }
}

/*
 * Maps a possibly null NestedProductResponse to a NestedProduct. It takes the id, with "" as the
 * fallback, and hands the nested product body to the injected ContentItemWithNameMapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.product.NestedProductResponse;
import by.a1.common.cleanarchitecture.domain.model.product.NestedProduct;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class NestedProductMapper {
    public final ContentItemWithNameMapper contentItemWithNameMapper;

    public NestedProductMapper(ContentItemWithNameMapper contentItemWithNameMapper) {
        Intrinsics.checkNotNullParameter(contentItemWithNameMapper, "contentItemWithNameMapper");
        this.contentItemWithNameMapper = contentItemWithNameMapper;
    }

    /**
     * For example, a response with id "p1" and no product yields a NestedProduct with id "p1" and
     * whatever toContentItemWithName returns for null.
     */
    public final NestedProduct toNestedProduct(NestedProductResponse nestedProductResponse) {
        String str = null;
        String str2 = (nestedProductResponse == null || (str = nestedProductResponse.getId()) == null) ? "" : str;
        // A null response or a missing product is passed on as null. How that case is represented
        // is decided by toContentItemWithName.
        ContentItemWithNameResponse contentItemWithNameResponse = nestedProductResponse != null ? nestedProductResponse.getProduct() : null;

        return new NestedProduct(
                str2,
                this.contentItemWithNameMapper.toContentItemWithName(contentItemWithNameResponse)
        );
    }
}

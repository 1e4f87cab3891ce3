/*
 * Injectable class that keeps an ImageUrlResolver and a ProductFeatureMapper received through its
 * constructor. It exposes them as public final fields and defines no methods.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class FeaturedProductBannerItemMapper {

    public final ImageUrlResolver imageUrlResolver;
    public final ProductFeatureMapper productFeatureMapper;

    /**
     * The imgUrlResolver parameter is stored in the imageUrlResolver field.
     */
    public FeaturedProductBannerItemMapper(ImageUrlResolver imgUrlResolver, ProductFeatureMapper productFeatureMapper) {
        Intrinsics.checkNotNullParameter(imgUrlResolver, "imgUrlResolver");
        Intrinsics.checkNotNullParameter(productFeatureMapper, "productFeatureMapper");
        this.imageUrlResolver = imgUrlResolver;
        this.productFeatureMapper = productFeatureMapper;
    }
}

/*
 * Injectable holder for a ProductPhaseMapper; PurchasableProductMapper builds plan items itself
 * and reaches the phase mapper through this object's public field.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ProductPlanItemMapper {
    public final ProductPhaseMapper phaseMapper;

    public ProductPlanItemMapper(ProductPhaseMapper phaseMapper) {
        Intrinsics.checkNotNullParameter(phaseMapper, "phaseMapper");
        this.phaseMapper = phaseMapper;
    }
}

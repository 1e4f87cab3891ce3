/*
 * Injectable holder for a ProductPhaseMapper; PurchasableProductMapper builds plan items itself
 * and reaches the phase mapper through this object's public field.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.InjectConstructor;

import unnamed.ArgumentCheckKt;

@InjectConstructor
public final class ProductPlanItemMapper {
    public final ProductPhaseMapper phaseMapper;

    public ProductPlanItemMapper(ProductPhaseMapper phaseMapper) {
        ArgumentCheckKt.checkArgumentNotNull("phaseMapper", phaseMapper);
        this.phaseMapper = phaseMapper;
    }
}

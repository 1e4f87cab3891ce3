/*
 * Toothpick factory for PurchaseMapper that resolves a ProductPlanItemMapper and a
 * PurchaseResourceMapper from the caller's scope and passes both through checkNotNullArg. It then
 * calls the no-argument constructor. A new instance is built per request, since every annotation
 * flag is false.
 */
package by.a1.common.cleanarchitecture.data.mapper.purchase;

import by.a1.common.cleanarchitecture.data.mapper.product.ProductPlanItemMapper;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseMapper__Factory implements Factory<PurchaseMapper> {
  @Override
  public PurchaseMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ProductPlanItemMapper productPlanItemMapper = targetScope.getInstance(ProductPlanItemMapper.class);
    PurchaseResourceMapper purchaseResourceMapper = targetScope.getInstance(PurchaseResourceMapper.class);
    // The label passed here is productRentPlanMapper, not the variable's name, so that is the
    // argument name the check is given for a null ProductPlanItemMapper.
    Intrinsics.checkNotNullParameter(productPlanItemMapper, "productRentPlanMapper");
    Intrinsics.checkNotNullParameter(purchaseResourceMapper, "purchaseResourceMapper");
    return new PurchaseMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}

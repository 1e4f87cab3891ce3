/*
 * Toothpick factory that resolves a ProductPhaseMapper from the given scope and wraps it in a new
 * ProductPlanItemMapper on each createInstance call.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductPlanItemMapper__Factory implements Factory<ProductPlanItemMapper> {
  @Override
  public ProductPlanItemMapper createInstance(Scope scope) {
    // Resolution happens in the caller's scope, because getTargetScope returns it unchanged.
    scope = getTargetScope(scope);
    ProductPhaseMapper productPhaseMapper = (ProductPhaseMapper) scope.getInstance(ProductPhaseMapper.class);
    return new ProductPlanItemMapper(productPhaseMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * No scope, singleton or releasable flags are set, so Toothpick keeps no created instance in a
   * scope.
   */
  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}

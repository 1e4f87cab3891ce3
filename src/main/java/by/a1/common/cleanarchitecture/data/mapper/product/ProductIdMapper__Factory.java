/*
 * Toothpick factory for ProductIdMapper. All annotation flags are false, the given scope is
 * returned unchanged, and each call creates a new mapper with no dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductIdMapper__Factory implements Factory<ProductIdMapper> {
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public ProductIdMapper createInstance(Scope scope) {
    ProductIdMapper productIdMapper = new ProductIdMapper();
    return productIdMapper;
  }
}

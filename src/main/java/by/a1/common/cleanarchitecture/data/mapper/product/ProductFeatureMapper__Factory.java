/*
 * Toothpick factory for ProductFeatureMapper. Every annotation flag is false and the target scope
 * is the one passed in. createInstance returns a new mapper without any scope lookups.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductFeatureMapper__Factory implements Factory<ProductFeatureMapper> {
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
  public ProductFeatureMapper createInstance(Scope scope) {
    ProductFeatureMapper productFeatureMapper = new ProductFeatureMapper();
    return productFeatureMapper;
  }
}

/*
 * Toothpick factory for FeaturedProductDescriptionItemMapper. All annotation checks return false,
 * and getTargetScope returns its argument unchanged.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class FeaturedProductDescriptionItemMapper__Factory implements Factory<FeaturedProductDescriptionItemMapper> {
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
  public FeaturedProductDescriptionItemMapper createInstance(Scope scope) {
    // The class has no dependencies, so no scope lookups are needed, and every call returns a new
    // instance.
    FeaturedProductDescriptionItemMapper featuredProductDescriptionItemMapper = new FeaturedProductDescriptionItemMapper();
    return featuredProductDescriptionItemMapper;
  }
}

/*
 * Toothpick factory for CollectionFiltersApiParamsMapper; every annotation query returns false, so
 * the class is unscoped and not a singleton.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import toothpick.Factory;
import toothpick.Scope;

public final class CollectionFiltersApiParamsMapper__Factory implements Factory<CollectionFiltersApiParamsMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public CollectionFiltersApiParamsMapper createInstance(Scope scope) {
    // The constructor takes no arguments, so nothing is resolved from the scope; a fresh mapper is
    // returned on every call.
    CollectionFiltersApiParamsMapper instance = new CollectionFiltersApiParamsMapper();
    return instance;
  }
}

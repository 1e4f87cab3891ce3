/*
 * Toothpick factory for FilterOptionMapper; every annotation query returns false, so instances are
 * unscoped and not singletons.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import toothpick.Factory;
import toothpick.Scope;

public final class FilterOptionMapper__Factory implements Factory<FilterOptionMapper> {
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
  public FilterOptionMapper createInstance(Scope scope) {
    // There are no dependencies to resolve, so the scope is ignored, and each call, including each
    // CollectionFilterMapper creation, gets its own instance.
    FilterOptionMapper instance = new FilterOptionMapper();
    return instance;
  }
}

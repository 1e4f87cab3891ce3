/*
 * Toothpick factory for CollectionFilterMapper; all annotation queries return false, so each
 * request builds a new, unscoped mapper in the scope it was asked from.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import toothpick.Factory;
import toothpick.Scope;

public final class CollectionFilterMapper__Factory implements Factory<CollectionFilterMapper> {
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
  public CollectionFilterMapper createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    // The FilterOptionMapper dependency must be resolved from the target scope before
    // construction, because the constructor requires it.
    FilterOptionMapper param1 = targetScope.getInstance(FilterOptionMapper.class);
    CollectionFilterMapper instance = new CollectionFilterMapper(param1);
    return instance;
  }
}

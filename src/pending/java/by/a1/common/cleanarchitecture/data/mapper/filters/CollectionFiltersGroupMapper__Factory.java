/*
 * Toothpick factory for CollectionFiltersGroupMapper; all annotation queries return false, so each
 * createInstance call builds a new, unscoped mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import toothpick.Factory;
import toothpick.Scope;

public final class CollectionFiltersGroupMapper__Factory implements Factory<CollectionFiltersGroupMapper> {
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
  public CollectionFiltersGroupMapper createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    // Resolving CollectionFilterMapper in turn needs a FilterOptionMapper, its only constructor
    // argument, so both must be obtainable from this scope.
    CollectionFilterMapper param1 = targetScope.getInstance(CollectionFilterMapper.class);
    CollectionFiltersGroupMapper instance = new CollectionFiltersGroupMapper(param1);
    return instance;
  }
}

/*
 * Toothpick factory for CardCollectionMapper that resolves its two mapper dependencies from the
 * given scope and builds a new instance on each call. All annotation queries return false, so
 * nothing here is scoped, cached or releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.cardcollections;

import by.a1.common.cleanarchitecture.data.mapper.filters.CollectionFiltersGroupMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class CardCollectionMapper__Factory implements Factory<CardCollectionMapper> {
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public CardCollectionMapper createInstance(Scope scope) {
    // getTargetScope returns the passed scope, so both dependencies come from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    CardLayoutSettingsMapper parentMapper0 = targetScope.getInstance(CardLayoutSettingsMapper.class);
    CollectionFiltersGroupMapper parentMapper1 = targetScope.getInstance(CollectionFiltersGroupMapper.class);
    return new CardCollectionMapper(parentMapper0, parentMapper1);
  }
}

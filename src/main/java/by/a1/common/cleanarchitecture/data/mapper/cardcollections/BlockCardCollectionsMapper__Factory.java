/*
 * Builds BlockCardCollectionsMapper objects for Toothpick, giving each one a
 * CardLayoutSettingsMapper taken from the scope the request arrived through.
 */
package by.a1.common.cleanarchitecture.data.mapper.cardcollections;

import toothpick.Factory;
import toothpick.Scope;

public final class BlockCardCollectionsMapper__Factory implements Factory<BlockCardCollectionsMapper> {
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
    // Because every flag is false, Toothpick neither caches the mapper nor binds it to a scope, so
    // each request yields a new one.
    return false;
  }

  @Override
  public BlockCardCollectionsMapper createInstance(Scope scope) {
    // Unless the scope binds CardLayoutSettingsMapper differently, its factory makes a new
    // no-argument instance on each lookup.
    CardLayoutSettingsMapper cardLayoutSettingsMapper = getTargetScope(scope).getInstance(CardLayoutSettingsMapper.class);
    BlockCardCollectionsMapper blockCardCollectionsMapper = new BlockCardCollectionsMapper(cardLayoutSettingsMapper);
    return blockCardCollectionsMapper;
  }
}

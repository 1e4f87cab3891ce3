/*
 * Creates CardLayoutSettingsMapper objects for Toothpick; the constructor takes no arguments, so
 * the passed scope is never read.
 */
package by.a1.common.cleanarchitecture.data.mapper.cardcollections;

import toothpick.Factory;
import toothpick.Scope;

public final class CardLayoutSettingsMapper__Factory implements Factory<CardLayoutSettingsMapper> {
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
    // All flags are false, so every injection point receives its own CardLayoutSettingsMapper and
    // none is kept by the scope.
    return false;
  }

  @Override
  public CardLayoutSettingsMapper createInstance(Scope scope) {
    CardLayoutSettingsMapper cardLayoutSettingsMapper = new CardLayoutSettingsMapper();
    return cardLayoutSettingsMapper;
  }
}

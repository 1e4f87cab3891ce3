/*
 * Supplies Toothpick with LayoutConfigMapper objects. createInstance asks the requesting scope for
 * a CardLayoutSettingsMapper and passes it to the mapper's constructor. Every annotation flag
 * returns false, so the mapper carries no scope, singleton or releasable marking.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.layout;

import by.a1.common.cleanarchitecture.data.mapper.cardcollections.CardLayoutSettingsMapper;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Turns off the listed nullness-checker categories for this class, so calls such as
 * Scope.getInstance are not flagged.
 */
@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class LayoutConfigMapper__Factory implements Factory<LayoutConfigMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
    // The scope passed in is returned unchanged, so dependencies come from whichever scope
    // requested the mapper.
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
  public LayoutConfigMapper createInstance(final Scope scope) {
    // The lookup goes through getTargetScope rather than using scope directly, so a change to the
    // target-scope rule also changes where the dependency is found.
    final Scope targetScope = getTargetScope(scope);
    final CardLayoutSettingsMapper cardLayoutSettingsMapper = targetScope.getInstance(CardLayoutSettingsMapper.class);
    return new LayoutConfigMapper(cardLayoutSettingsMapper);
  }
}

/*
 * Provides TechnicalInformationSpeedtestLinkMapper objects to Toothpick by calling the mapper's
 * no-argument constructor. No dependencies are resolved from the scope. The annotation flags all
 * return false, so no scope or singleton handling applies.
 */
package by.a1.common.cleanarchitecture.data.mapper.technicalinformation;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class TechnicalInformationSpeedtestLinkMapper__Factory implements Factory<TechnicalInformationSpeedtestLinkMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
    // The scope is returned unchanged. createInstance does not call this method, since it has
    // nothing to look up.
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
  public TechnicalInformationSpeedtestLinkMapper createInstance(final Scope scope) {
    // A new mapper is built on each call, and the scope plays no part.
    return new TechnicalInformationSpeedtestLinkMapper();
  }
}

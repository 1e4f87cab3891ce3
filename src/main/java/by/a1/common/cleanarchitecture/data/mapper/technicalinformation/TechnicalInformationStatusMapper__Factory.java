/*
 * Lets Toothpick build TechnicalInformationStatusMapper objects through the no-argument
 * constructor, without reading anything from the scope. Every flag method returns false, so the
 * mapper is neither tied to a scope, kept as a singleton nor marked releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.technicalinformation;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class TechnicalInformationStatusMapper__Factory implements Factory<TechnicalInformationStatusMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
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
    // With no scope annotation, Toothpick does not bind this mapper to a particular scope.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public TechnicalInformationStatusMapper createInstance(final Scope scope) {
    // The scope parameter is ignored, and a fresh mapper comes back from every call.
    return new TechnicalInformationStatusMapper();
  }
}

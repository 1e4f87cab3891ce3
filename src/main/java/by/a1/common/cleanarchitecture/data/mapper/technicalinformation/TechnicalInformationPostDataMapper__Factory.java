/*
 * Lets Toothpick create TechnicalInformationPostDataMapper objects through the no-argument
 * constructor, with nothing read from the scope. Every flag method returns false, so the mapper
 * has no scope, singleton or releasable marking.
 */
package by.a1.common.cleanarchitecture.data.mapper.technicalinformation;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class TechnicalInformationPostDataMapper__Factory implements Factory<TechnicalInformationPostDataMapper> {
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // False here means Toothpick does not keep one shared instance of this mapper.
    return false;
  }

  @Override
  public TechnicalInformationPostDataMapper createInstance(final Scope scope) {
    // The scope argument is not used, and every call returns a newly constructed mapper.
    return new TechnicalInformationPostDataMapper();
  }
}

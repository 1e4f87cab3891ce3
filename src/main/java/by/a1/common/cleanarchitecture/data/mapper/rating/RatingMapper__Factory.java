/*
 * Builds RatingMapper objects for Toothpick through the no-argument constructor, and nothing is
 * looked up in the scope. Every annotation flag is false, so Toothpick gives the mapper no scope,
 * singleton or releasable treatment.
 */
package by.a1.common.cleanarchitecture.data.mapper.rating;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class RatingMapper__Factory implements Factory<RatingMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
    // The incoming scope is returned as is. createInstance never calls this method, because the
    // mapper needs no dependencies.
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
  public RatingMapper createInstance(final Scope scope) {
    // Each call produces a new mapper, and the scope is not consulted.
    return new RatingMapper();
  }
}

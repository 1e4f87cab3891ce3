/*
 * Gives Toothpick a way to create ImageMapper objects through the mapper's no-argument
 * constructor, with no scope lookups. Since every annotation flag is false, Toothpick applies no
 * scope or singleton handling to it.
 */
package by.a1.common.cleanarchitecture.data.mapper.image;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class ImageMapper__Factory implements Factory<ImageMapper> {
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
    // No scope annotation, so Toothpick does not bind the mapper to a particular scope.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public ImageMapper createInstance(final Scope scope) {
    // The scope parameter goes unused, and a fresh mapper is built on every call.
    return new ImageMapper();
  }
}

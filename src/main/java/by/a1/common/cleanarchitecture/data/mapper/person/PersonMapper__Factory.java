/*
 * Lets Toothpick create PersonMapper objects, each constructed with an ImageUrlResolver taken from
 * the requesting scope. The flag methods all return false, so the mapper is neither scoped nor
 * shared as a singleton.
 */
package by.a1.common.cleanarchitecture.data.mapper.person;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class PersonMapper__Factory implements Factory<PersonMapper> {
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
    return false;
  }

  @Override
  public PersonMapper createInstance(final Scope scope) {
    // getTargetScope hands back the same scope, so the resolver lookup happens in the scope where
    // the mapper was requested.
    final Scope targetScope = getTargetScope(scope);
    final ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    // The resolver is the only constructor argument, so the mapper cannot be built unless the
    // scope can supply one.
    return new PersonMapper(imageUrlResolver);
  }
}

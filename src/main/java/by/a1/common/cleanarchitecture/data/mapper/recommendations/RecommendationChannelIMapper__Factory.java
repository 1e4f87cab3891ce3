/*
 * Supplies RecommendationChannelIMapper objects to Toothpick. createInstance resolves an
 * ImageUrlResolver and the Android Resources from the requesting scope and passes them to the
 * constructor in that order. Every flag method returns false, so the mapper is neither scoped nor
 * shared as a singleton.
 */
package by.a1.common.cleanarchitecture.data.mapper.recommendations;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class RecommendationChannelIMapper__Factory implements Factory<RecommendationChannelIMapper> {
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
  public RecommendationChannelIMapper createInstance(final Scope scope) {
    // Both lookups below use this scope, which is the one passed in, unchanged.
    final Scope targetScope = getTargetScope(scope);
    final ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    // Resources has to be available from this same scope. It is looked up like any other
    // dependency rather than taken from a Context.
    final Resources resources = targetScope.getInstance(Resources.class);
    return new RecommendationChannelIMapper(imageUrlResolver, resources);
  }
}

/*
 * Toothpick factory for AvatarItemMapper: it keeps the given scope as the target scope and reports
 * no scope, singleton or releasable annotations. It builds the mapper with an ImageUrlResolver
 * fetched from that scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.avatar;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class AvatarItemMapper__Factory implements Factory<AvatarItemMapper> {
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
    return false;
  }

  @Override
  public AvatarItemMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The resolver must be obtainable from this scope, or creating the mapper fails.
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    return new AvatarItemMapper(imageUrlResolver);
  }
}

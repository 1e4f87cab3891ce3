/*
 * Toothpick factory for ContentItemWithNameMapper. It resolves an ImageUrlResolver from the target
 * scope and hands it to the constructor, which does the not-null check. All annotation flags are
 * false, so the binding is neither scoped nor shared.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentItemWithNameMapper__Factory implements Factory<ContentItemWithNameMapper> {
  @Override
   public ContentItemWithNameMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // There is no check here; the ContentItemWithNameMapper constructor validates the resolver.
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    return new ContentItemWithNameMapper(imageUrlResolver);
  }

  /**
   * Lookups use the caller's scope, unchanged.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}

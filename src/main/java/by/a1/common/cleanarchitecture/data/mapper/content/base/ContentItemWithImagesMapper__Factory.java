/*
 * Toothpick factory for ContentItemWithImagesMapper. It looks up an ImageUrlResolver in the target
 * scope, passes it to a not-null check and then constructs the mapper. It reports no scope or
 * singleton annotation.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class ContentItemWithImagesMapper__Factory implements Factory<ContentItemWithImagesMapper> {
  @Override
   public ContentItemWithImagesMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookup uses the target scope, which is the scope passed to createInstance.
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    // The check comes before construction and is labelled with the parameter name.
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    return new ContentItemWithImagesMapper();
  }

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

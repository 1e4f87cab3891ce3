/*
 * Creates PlayableContentFromTrailerMapper instances for Toothpick. It resolves an
 * ImageUrlResolver from the scope it is given and checks that it is not null. Only then does it
 * call the no-argument constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.playable;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PlayableContentFromTrailerMapper__Factory implements Factory<PlayableContentFromTrailerMapper> {
  @Override
  public PlayableContentFromTrailerMapper createInstance(Scope scope) {
    // getTargetScope hands back the caller's scope unchanged and every annotation flag is false,
    // so each request builds a fresh, uncached mapper.
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    return new PlayableContentFromTrailerMapper();
  }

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
}

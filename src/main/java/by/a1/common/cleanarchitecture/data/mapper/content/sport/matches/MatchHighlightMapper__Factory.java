/*
 * Toothpick factory for MatchHighlightMapper: createInstance resolves an image URL resolver and a
 * playable-content mapper from the requesting scope, checks both for null, then builds the mapper.
 * No singleton, releasable or scope annotation is reported, so the scope keeps no instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.matches;

import by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromHighlightMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class MatchHighlightMapper__Factory implements Factory<MatchHighlightMapper> {
  @Override
  public MatchHighlightMapper createInstance(Scope scope) {
    Scope target = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = target.getInstance(by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver.class);
    PlayableContentInfoFromHighlightMapper playableContentInfoFromHighlightMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromHighlightMapper.class);
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    // The label given to this check is playableContentInfoMapper, not the local variable name, so
    // that string is what identifies this dependency.
    Intrinsics.checkNotNullParameter(playableContentInfoFromHighlightMapper, "playableContentInfoMapper");
    return new MatchHighlightMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // Each flag returns false, matching a class that carries only @InjectConstructor and no scope
    // or lifetime annotation.
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}

/*
 * Toothpick factory that resolves PlayableContentFromTrailerMapper from the given scope and passes
 * it to the PlayableContentInfoFromTrailerMapper constructor, which does its own null check.
 * Because getTargetScope returns the same scope and all flags are false, each call builds a new
 * mapper. The trailer mapper it receives is also built anew by its own factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.playable;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayableContentInfoFromTrailerMapper__Factory implements Factory<PlayableContentInfoFromTrailerMapper> {
  @Override
  public PlayableContentInfoFromTrailerMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PlayableContentFromTrailerMapper playableContentFromTrailerMapper = targetScope.getInstance(PlayableContentFromTrailerMapper.class);
    return new PlayableContentInfoFromTrailerMapper(playableContentFromTrailerMapper);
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

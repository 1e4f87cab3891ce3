/*
 * Builds PlayableContentInfoFromHighlightMapper for Toothpick after fetching a
 * PlayableContentFromHighlightMapper from the same scope. That fetch runs the other mapper's own
 * factory, so an ImageUrlResolver binding must exist too. The fetched instance is checked under
 * the name "playableContentMapper" before the no-argument constructor runs. All flags are false,
 * so nothing is cached.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.playable;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PlayableContentInfoFromHighlightMapper__Factory implements Factory<PlayableContentInfoFromHighlightMapper> {
  @Override
  public PlayableContentInfoFromHighlightMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PlayableContentFromHighlightMapper playableContentFromHighlightMapper = targetScope.getInstance(PlayableContentFromHighlightMapper.class);
    Intrinsics.checkNotNullParameter(playableContentFromHighlightMapper, "playableContentMapper");
    return new PlayableContentInfoFromHighlightMapper();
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

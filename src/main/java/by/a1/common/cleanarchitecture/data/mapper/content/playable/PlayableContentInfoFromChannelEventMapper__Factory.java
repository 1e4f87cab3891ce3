/*
 * Toothpick factory for PlayableContentInfoFromChannelEventMapper that needs nothing from the
 * scope and calls the no-argument constructor directly. Since getTargetScope returns the given
 * scope and every annotation flag is false, each request yields a new, uncached instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.playable;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayableContentInfoFromChannelEventMapper__Factory implements Factory<PlayableContentInfoFromChannelEventMapper> {
  @Override
  public PlayableContentInfoFromChannelEventMapper createInstance(Scope scope) {
    return new PlayableContentInfoFromChannelEventMapper();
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

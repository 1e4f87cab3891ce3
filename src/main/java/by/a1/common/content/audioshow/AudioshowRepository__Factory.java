/*
 * Builds an AudioshowRepository from the AudioshowApiInterface bound in the given scope, which is
 * the only dependency its constructor takes.
 */
package by.a1.common.content.audioshow;

import toothpick.Factory;
import toothpick.Scope;

public final class AudioshowRepository__Factory implements Factory<AudioshowRepository> {
  @Override
  public AudioshowRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AudioshowApiInterface api = targetScope.getInstance(AudioshowApiInterface.class);
    return new AudioshowRepository(api);
  }

  /**
   * All five annotation checks return false, so Toothpick keeps no shared copy and each lookup
   * yields a new repository.
   */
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}

/*
 * Creates ObservePlayerContentAudioshow objects for Toothpick, resolving an AudioshowRepository
 * from the scope passed to createInstance and injecting it through the constructor.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.audioshow.AudioshowRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentAudioshow__Factory implements Factory<ObservePlayerContentAudioshow> {
  @Override
  public ObservePlayerContentAudioshow createInstance(Scope scope) {
    AudioshowRepository audioshowRepository = getTargetScope(scope).getInstance(AudioshowRepository.class);
    return new ObservePlayerContentAudioshow(audioshowRepository);
  }

  /**
   * Returning the argument itself means the dependency resolves in the caller's scope rather than
   * in some other scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With these five flags all false, the factory marks the type as neither singleton, scoped nor
   * releasable.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}

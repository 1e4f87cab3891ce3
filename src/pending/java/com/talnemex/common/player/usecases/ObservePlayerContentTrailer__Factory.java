/*
 * Creates ObservePlayerContentTrailer objects for Toothpick with an ExtraVideosRepository resolved
 * from the requesting scope as the only constructor argument.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.extraVideos.ExtraVideosRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentTrailer__Factory implements Factory<ObservePlayerContentTrailer> {
  @Override
  public ObservePlayerContentTrailer createInstance(Scope scope) {
    // getTargetScope returns its argument, so the repository is found in the same scope that asked
    // for the trailer use case.
    ExtraVideosRepository extraVideosRepository = getTargetScope(scope).getInstance(ExtraVideosRepository.class);
    return new ObservePlayerContentTrailer(extraVideosRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * The five flags all return false; the type is neither scoped, singleton nor releasable.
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

/*
 * Assembles ObserveMovieDetails for Toothpick from three collaborators in the requesting scope:
 * MoviesRepository, ObserveVodExtraInfo and WatchProgressRepository.
 */
package com.talnemex.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveMovieDetails__Factory implements Factory<ObserveMovieDetails> {
  @Override
  public ObserveMovieDetails createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The three lookups happen in constructor order, and a failure in any one of them stops the
    // build before the constructor runs.
    return new ObserveMovieDetails(targetScope.getInstance(com.talnemex.common.content.movies.MoviesRepository.class), targetScope.getInstance(com.talnemex.common.content.vod.ObserveVodExtraInfo.class), targetScope.getInstance(com.talnemex.common.content.watchprogress.WatchProgressRepository.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // No singleton flag is set, so a separate instance is made on each call.
    return false;
  }
}

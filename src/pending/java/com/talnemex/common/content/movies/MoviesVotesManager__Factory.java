/*
 * Constructs MoviesVotesManager for Toothpick, giving it a VoteRepository from the votes package
 * taken from the requesting scope.
 */
package com.talnemex.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class MoviesVotesManager__Factory implements Factory<MoviesVotesManager> {
  @Override
  public MoviesVotesManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The vote repository is looked up anew on every call, so changing its binding in the scope
    // changes what the manager receives.
    return new MoviesVotesManager(targetScope.getInstance(com.talnemex.common.content.votes.VoteRepository.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // The manager is not releasable, because this flag is always false.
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
    return false;
  }
}

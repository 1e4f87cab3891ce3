/*
 * Builds a SeriesVotesManager for Toothpick by resolving a VoteRepository from the requesting
 * scope and passing it to the constructor. Because every annotation flag is false, nothing is
 * cached or scope-bound, and each call creates a new manager.
 */
package com.talnemex.common.content.series;

import toothpick.Factory;
import toothpick.Scope;

public final class SeriesVotesManager__Factory implements Factory<SeriesVotesManager> {
  @Override
  @SuppressWarnings("unchecked")
  public SeriesVotesManager createInstance(Scope scope) {
    // The manager is created in the caller's scope, since getTargetScope returns that scope
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.votes.VoteRepository voteRepository0 = (com.talnemex.common.content.votes.VoteRepository) targetScope.getInstance(com.talnemex.common.content.votes.VoteRepository.class);
    return new SeriesVotesManager(voteRepository0);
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

/*
 * Provides AudioshowVotesManager to Toothpick, wiring in the VoteRepository found in the
 * requesting scope.
 */
package by.a1.common.content.audioshow;

import by.a1.common.content.votes.VoteRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class AudioshowVotesManager__Factory implements Factory<AudioshowVotesManager> {
  @Override
  public AudioshowVotesManager createInstance(Scope scope) {
    // The target scope is the scope passed in, so the vote repository comes from wherever the
    // manager is requested, including any parent scopes Toothpick searches.
    Scope targetScope = getTargetScope(scope);
    VoteRepository voteRepository = targetScope.getInstance(VoteRepository.class);
    return new AudioshowVotesManager(voteRepository);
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

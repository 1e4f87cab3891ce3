/*
 * Supplies SeriesVotesManager objects to a Toothpick scope: createInstance resolves a
 * VoteRepository and hands it to the constructor, and every flag method returns false, so no
 * scope, singleton or releasable marking is reported.
 */
package by.a1.common.content.series;

import by.a1.common.content.votes.VoteRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class SeriesVotesManager__Factory implements Factory<SeriesVotesManager> {
  @Override
  public SeriesVotesManager createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so the repository is looked up in the same
    // scope that asked for the manager.
    Scope targetScope = getTargetScope(scope);
    VoteRepository voteRepository = targetScope.getInstance(VoteRepository.class);
    // Each call builds a fresh manager; this factory keeps no instance between calls.
    return new SeriesVotesManager(voteRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}

/*
 * Builds MoviesVotesManager for Toothpick by fetching a VoteRepository from the requesting scope
 * and handing it to the constructor. Because all five flags return false, the manager is neither
 * scoped nor shared, and each request yields a new one.
 */
package by.a1.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class MoviesVotesManager__Factory implements Factory<by.a1.common.content.movies.MoviesVotesManager> {
  @Override
  public MoviesVotesManager createInstance(Scope scope) {
    // Resolving in the same scope means a VoteRepository bound in a child scope takes precedence
    // over one bound higher up.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.votes.VoteRepository voteRepository = targetScope.getInstance(by.a1.common.content.votes.VoteRepository.class);
    return new by.a1.common.content.movies.MoviesVotesManager(voteRepository);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}

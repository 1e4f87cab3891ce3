/*
 * Builds a VoteRepository for Toothpick by fetching an ApiProvider from the requesting scope and
 * passing it to the constructor. All five annotation flags return false, so this factory caches
 * nothing and binds to no scope.
 */
package by.a1.common.content.votes;

import toothpick.Factory;
import toothpick.Scope;

public final class VoteRepository__Factory implements Factory<by.a1.common.content.votes.VoteRepository> {
  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  /**
   * Returns the given scope unchanged, so the ApiProvider comes from whichever scope asked for the
   * repository.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public by.a1.common.content.votes.VoteRepository createInstance(Scope scope) {
    by.a1.common.cleanarchitecture.network.retrofit.ApiProvider apiProvider = getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.network.retrofit.ApiProvider.class);
    // Each call creates a new repository.
    return new by.a1.common.content.votes.VoteRepository(apiProvider
    );
  }
}

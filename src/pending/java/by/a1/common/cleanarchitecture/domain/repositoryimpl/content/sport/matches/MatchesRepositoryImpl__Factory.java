/*
 * Lets Toothpick build MatchesRepositoryImpl. createInstance takes ApiProvider from the requesting
 * scope and passes it to the one-argument constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.sport.matches;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class MatchesRepositoryImpl__Factory implements Factory<MatchesRepositoryImpl> {
  @Override public MatchesRepositoryImpl createInstance(Scope scope) {
    Scope scope_of_the_app = getTargetScope(scope);
    ApiProvider apiProvider = scope_of_the_app.getInstance(ApiProvider.class);
    MatchesRepositoryImpl matchesRepositoryImpl = new MatchesRepositoryImpl(apiProvider);
    return matchesRepositoryImpl;
  }

  /**
   * The requesting scope is used as it is. With every flag below returning false, no repository is
   * cached there, so each injection gets a new instance.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}

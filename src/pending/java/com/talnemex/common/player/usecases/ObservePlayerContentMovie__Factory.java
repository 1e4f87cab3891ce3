/*
 * Creates ObservePlayerContentMovie objects for Toothpick from a MoviesRepository and a
 * FavoritesManager resolved in the requesting scope, constructing a new object on each
 * createInstance call.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.favorites.FavoritesManager;
import com.talnemex.common.content.movies.MoviesRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentMovie__Factory implements Factory<ObservePlayerContentMovie> {
  @Override
  public ObservePlayerContentMovie createInstance(Scope scope) {
    // The same target scope supplies both dependencies; the repository is looked up first, then
    // the favorites manager, matching the constructor's argument order.
    Scope targetScope = getTargetScope(scope);
    MoviesRepository moviesRepository = targetScope.getInstance(MoviesRepository.class);
    FavoritesManager favoritesManager = targetScope.getInstance(FavoritesManager.class);
    return new ObservePlayerContentMovie(moviesRepository, favoritesManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag returns false: the type is unscoped and neither singleton nor releasable.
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

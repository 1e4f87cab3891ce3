/*
 * Creates ObservePlayerContentMovie for the Toothpick injector, supplying a MoviesRepository and a
 * FavoritesManager from the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentMovie__Factory implements Factory<ObservePlayerContentMovie> {
  public ObservePlayerContentMovie__Factory() {
  }

  @Override
  public ObservePlayerContentMovie createInstance(Scope scope) {
    // getTargetScope returns its argument, so both dependencies are looked up in the caller's
    // scope before construction.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.movies.MoviesRepository param1 = targetScope.getInstance(by.a1.common.content.movies.MoviesRepository.class);
    by.a1.common.content.favorites.FavoritesManager param2 = targetScope.getInstance(by.a1.common.content.favorites.FavoritesManager.class);
    // MoviesRepository comes first and FavoritesManager second, matching the constructor's
    // parameter order.
    return new ObservePlayerContentMovie(param1,param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All flags report false, so Toothpick treats the class as unscoped, non-singleton and
  // non-releasable.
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
    return false;
  }
}

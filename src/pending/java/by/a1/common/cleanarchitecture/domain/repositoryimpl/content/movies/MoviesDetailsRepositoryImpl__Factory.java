/*
 * Builds MoviesDetailsRepositoryImpl for Toothpick from three dependencies taken from the
 * requesting scope: ApiProvider, MovieDetailsMapper and ContentStorageTimeMapper. getTargetScope
 * returns its argument untouched and all five annotation checks return false, so this factory
 * declares no scoping or singleton caching of its own.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.movies;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentStorageTimeMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.movies.MovieDetailsMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class MoviesDetailsRepositoryImpl__Factory implements Factory<MoviesDetailsRepositoryImpl> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public MoviesDetailsRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    MovieDetailsMapper movieDetailsMapper = (MovieDetailsMapper) targetScope.getInstance(MovieDetailsMapper.class);
    // ContentStorageTimeMapper comes from the base mapper package rather than the movies one. It
    // is handed to the constructor as the third argument, after the movie details mapper.
    ContentStorageTimeMapper contentStorageTimeMapper = (ContentStorageTimeMapper) targetScope.getInstance(ContentStorageTimeMapper.class);
    MoviesDetailsRepositoryImpl moviesDetailsRepositoryImpl = new MoviesDetailsRepositoryImpl(apiProvider, movieDetailsMapper, contentStorageTimeMapper);
    return moviesDetailsRepositoryImpl;
  }
}

/*
 * Supplies FavoritesRepositoryImpl to Toothpick. createInstance pulls an ApiProvider, an
 * IdsToBulkRemoveMapper, a CardItemMapper and the content FavoritesRepository from the requesting
 * scope and passes them to the constructor in that order. No scope, singleton or releasable annotation is reported, so
 * Toothpick keeps no instance and each injection point gets its own repository.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.favorites;

import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.favorites.IdsToBulkRemoveMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.content.favorites.FavoritesRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class FavoritesRepositoryImpl__Factory implements Factory<FavoritesRepositoryImpl> {
  /**
   * Returning the incoming scope keeps the lookups in the injecting scope rather than a fixed
   * parent.
   */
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
  public FavoritesRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    IdsToBulkRemoveMapper idsToBulkRemoveMapper = targetScope.getInstance(IdsToBulkRemoveMapper.class);
    CardItemMapper cardItemMapper = targetScope.getInstance(CardItemMapper.class);
    FavoritesRepository favoritesRepository = targetScope.getInstance(FavoritesRepository.class);
    FavoritesRepositoryImpl favoritesRepositoryImpl = new FavoritesRepositoryImpl(apiProvider, idsToBulkRemoveMapper, cardItemMapper, favoritesRepository);
    return favoritesRepositoryImpl;
  }
}

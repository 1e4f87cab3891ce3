/*
 * Builds a CardsRepositoryImpl for Toothpick. It takes an ApiProvider and the two card mappers
 * from the requesting scope and passes them to the constructor. getTargetScope hands back the
 * scope it was given, so createInstance resolves everything in the scope that made the request.
 * Every annotation flag answers false.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card;

import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.card.CardMutationMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class CardsRepositoryImpl__Factory implements Factory<CardsRepositoryImpl> {
  @Override
  public CardsRepositoryImpl createInstance(Scope scope) {
    // Each dependency is looked up in constructor-argument order. If the scope cannot supply one
    // of them, the exception from getInstance propagates and no repository is built.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    CardItemMapper cardItemMapper = targetScope.getInstance(CardItemMapper.class);
    CardMutationMapper cardMutationMapper = targetScope.getInstance(CardMutationMapper.class);
    return new CardsRepositoryImpl(apiProvider,cardItemMapper,cardMutationMapper);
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Because this and the scope flag are false, the factory does not ask Toothpick to keep the
    // result. Caching, if any, must come from the binding.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}

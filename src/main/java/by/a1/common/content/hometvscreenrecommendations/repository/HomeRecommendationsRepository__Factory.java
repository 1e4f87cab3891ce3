/*
 * Creates HomeRecommendationsRepository objects for Toothpick. It resolves the target scope,
 * fetches ConfigUseCase, CardsUseCase and UserUseCase from it in that order, and hands them to the
 * constructor. The overridden flag methods all return false, so Toothpick attaches the repository
 * to no scope and makes a new one per injection.
 */
package by.a1.common.content.hometvscreenrecommendations.repository;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class HomeRecommendationsRepository__Factory implements Factory<HomeRecommendationsRepository> {
  @Override
  public HomeRecommendationsRepository createInstance(Scope scope) {
    // One target-scope lookup is shared by all three dependency requests.
    Scope targetScope = getTargetScope(scope);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    CardsUseCase cardsUseCase = targetScope.getInstance(CardsUseCase.class);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    return new HomeRecommendationsRepository(configUseCase, cardsUseCase, userUseCase);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * No singleton marking, so no shared repository is kept between requests.
   */
  @Override
  public boolean hasSingletonAnnotation() {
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
}

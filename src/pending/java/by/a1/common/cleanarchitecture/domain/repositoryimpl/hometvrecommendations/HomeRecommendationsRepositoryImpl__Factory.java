/*
 * Constructs HomeRecommendationsRepositoryImpl for Toothpick from four use cases: config, cards,
 * user profile and continue watching, all resolved from the requesting scope. Unlike the sibling
 * factories, it depends on domain use cases rather than an ApiProvider and mappers, so building it
 * also resolves those use cases and whatever they need in turn. Every annotation flag is false and
 * the scope is used as is, so each request yields a new repository.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.hometvrecommendations;

import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class HomeRecommendationsRepositoryImpl__Factory implements Factory<HomeRecommendationsRepositoryImpl> {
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

  /**
   * The lookups run in the constructor's parameter order, all before the repository object exists.
   */
  @Override
  public HomeRecommendationsRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    CardsUseCase cardsUseCase = targetScope.getInstance(CardsUseCase.class);
    UserProfileUseCase userProfileUseCase = targetScope.getInstance(UserProfileUseCase.class);
    ContinueWatchingUseCase continueWatchingUseCase = targetScope.getInstance(ContinueWatchingUseCase.class);
    HomeRecommendationsRepositoryImpl homeRecommendationsRepositoryImpl = new HomeRecommendationsRepositoryImpl(configUseCase, cardsUseCase, userProfileUseCase, continueWatchingUseCase);
    return homeRecommendationsRepositoryImpl;
  }
}

/*
 * Builds GetRecommendedContentBlock objects for Toothpick from a CardsUseCase and an Android
 * Resources instance, both taken from the requesting scope. The flag methods all return false,
 * leaving the type unscoped.
 */
package by.a1.common.content.movies;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class GetRecommendedContentBlock__Factory implements Factory<GetRecommendedContentBlock> {
  @Override
  public GetRecommendedContentBlock createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CardsUseCase cardsUseCase = targetScope.getInstance(CardsUseCase.class);
    // Resources is an Android framework type, so some scope in the chain must bind it explicitly,
    // or this lookup fails.
    Resources resources = targetScope.getInstance(Resources.class);
    // Arguments go to the constructor in the order it declares: use case first, then resources.
    return new GetRecommendedContentBlock(cardsUseCase, resources);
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
   * A new instance is created for each injection.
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

/*
 * Toothpick factory that builds a GetRecommendedContentBlock by resolving a CardsUseCase and a
 * Resources from the scope it is given and passing them to the constructor. Every annotation query
 * answers false, so the factory asks for no scoping, singleton caching or release of what it
 * builds.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.base;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.base.GetRecommendedContentBlock}.
 */
public final class GetRecommendedContentBlock__Factory implements Factory<GetRecommendedContentBlock> {

  @Override
  public GetRecommendedContentBlock createInstance(Scope scope) {
    // Both dependencies are looked up in the target scope, which is the caller's own scope, so the
    // bindings visible from that scope decide what gets injected.
    Scope targetScope = getTargetScope(scope);
    CardsUseCase cardsUseCase = targetScope.getInstance(CardsUseCase.class);
    Resources resources = targetScope.getInstance(Resources.class);
    return new GetRecommendedContentBlock(cardsUseCase, resources);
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}

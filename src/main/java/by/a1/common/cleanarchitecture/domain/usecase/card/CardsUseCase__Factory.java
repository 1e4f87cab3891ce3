/*
 * Creates CardsUseCase instances for Toothpick by wrapping the CardsRepository found in the
 * requesting scope. No singleton, scope or releasable flag is set.
 */
package by.a1.common.cleanarchitecture.domain.usecase.card;

import by.a1.common.cleanarchitecture.data.repository.card.CardsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class CardsUseCase__Factory implements Factory<CardsUseCase> {
  @Override
  public CardsUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This is the only dependency. If the scope cannot supply a CardsRepository, the lookup fails
    // before the constructor runs.
    CardsRepository objectRepository = targetScope.getInstance(CardsRepository.class);
    return new CardsUseCase(objectRepository);
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}

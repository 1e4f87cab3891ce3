/*
 * Wires an ObserveSubscriptionsAndProducts from a UserUseCase and an
 * ObserveSubscriptionsInteractor, both resolved from the requesting scope before the constructor
 * runs. Every annotation flag is false, so the factory asks for no caching or scope binding.
 */
package by.a1.common.payments.products.subscriptions.usecases;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveSubscriptionsAndProducts__Factory implements Factory<ObserveSubscriptionsAndProducts> {
  @Override
  @SuppressWarnings("unchecked")
  public ObserveSubscriptionsAndProducts createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    // ObserveSubscriptionsInteractor__Factory in this package builds the interactor from a
    // SubscriptionsRepository and a UserUseCase, so both must also be obtainable from this scope.
    ObserveSubscriptionsInteractor observeSubscriptionsInteractor = targetScope.getInstance(ObserveSubscriptionsInteractor.class);
    return new ObserveSubscriptionsAndProducts(userUseCase, observeSubscriptionsInteractor);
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
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}

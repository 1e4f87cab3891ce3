/*
 * Builds an ObserveSubscriptionsInteractor from a SubscriptionsRepository and a UserUseCase found
 * in the caller's scope, passing them to the constructor in that order. getTargetScope returns the
 * given scope. All annotation flags return false, so no singleton or scoped instance is requested.
 */
package by.a1.common.payments.products.subscriptions.usecases;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.content.subscriptions.SubscriptionsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveSubscriptionsInteractor__Factory implements Factory<by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsInteractor> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Toothpick resolves each lookup in this scope or its parents; a type with no binding and no
    // way to be built there makes getInstance fail before the constructor is reached.
    SubscriptionsRepository subscriptionsRepository = targetScope.getInstance(SubscriptionsRepository.class);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    return new ObserveSubscriptionsInteractor(subscriptionsRepository, userUseCase);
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

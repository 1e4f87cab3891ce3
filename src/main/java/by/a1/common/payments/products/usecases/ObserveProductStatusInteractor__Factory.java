/*
 * Creates an ObserveProductStatusInteractor from a SubscriptionsRepository and a UserUseCase
 * resolved in the incoming scope. Its inputs are the same as those of
 * ObserveSubscriptionsInteractor, though the two are separate classes. The annotation flags all
 * return false, so the factory requests no singleton or scope binding.
 */
package by.a1.common.payments.products.usecases;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.content.subscriptions.SubscriptionsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveProductStatusInteractor__Factory implements Factory<ObserveProductStatusInteractor> {
  @Override
  @SuppressWarnings("unchecked")
  public ObserveProductStatusInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SubscriptionsRepository subscriptionsRepository = targetScope.getInstance(SubscriptionsRepository.class);
    UserUseCase userUseCase = targetScope.getInstance(UserUseCase.class);
    // ObservePurchasableStatus__Factory requests this interactor from the scope, so creating that
    // use case can lead here.
    return new ObserveProductStatusInteractor(subscriptionsRepository, userUseCase);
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

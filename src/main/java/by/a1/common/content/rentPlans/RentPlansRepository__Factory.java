/*
 * Builds a RentPlansRepository for the Toothpick injector by pulling a PaymentMethodsRepository
 * and an ApiProvider from the requesting scope and passing them to its constructor. The remaining
 * methods report that no singleton, releasable or scope annotation applies.
 */
package by.a1.common.content.rentPlans;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.content.paymentMethods.PaymentMethodsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class RentPlansRepository__Factory implements Factory<RentPlansRepository> {
  @Override
  public RentPlansRepository createInstance(Scope scope) {
    // Lookups go through getTargetScope, which returns the same scope unchanged, so both
    // dependencies come from the caller's scope.
    Scope scope1 = getTargetScope(scope);
    PaymentMethodsRepository paymentMethodsRepository = scope1.getInstance(PaymentMethodsRepository.class);
    ApiProvider apiProvider = scope1.getInstance(ApiProvider.class);
    return new RentPlansRepository(paymentMethodsRepository, apiProvider);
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

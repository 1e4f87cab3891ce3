/*
 * Supplies ObserveSubscriptionsState instances to Toothpick. It fetches a products repository, a
 * subscriptions-and-products observer and the user use case from the scope and passes them to the
 * constructor. All five annotation flags are false, so the instance is neither bound to a scope
 * nor kept as a singleton.
 */
package by.a1.common.content.subscriptions;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.content.products.ProductsRepository;
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveSubscriptionsState__Factory implements Factory<ObserveSubscriptionsState> {

    @Override // toothpick.Factory
    public ObserveSubscriptionsState createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // Lookups run against the scope returned by getTargetScope, which is the caller's own, and
        // follow the constructor's parameter order.
        return new ObserveSubscriptionsState(targetScope.getInstance(ProductsRepository.class), targetScope.getInstance(ObserveSubscriptionsAndProducts.class), targetScope.getInstance(UserUseCase.class));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}

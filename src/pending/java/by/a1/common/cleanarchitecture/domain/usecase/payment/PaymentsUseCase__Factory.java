/*
 * Toothpick factory that builds PaymentsUseCase from a payments repository, three other use cases
 * and the app coroutine scopes, all resolved from the requesting scope. Since every annotation
 * query returns false, the factory declares no singleton or scope of its own. The factories for
 * ContentPaymentOptionsUseCase, PaymentMethodsStateUseCase and ProductUseCase all request
 * PaymentsUseCase, and each request comes through this factory unless the scope binds it
 * otherwise.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.ContentAccessUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.subscriptions.SubscriptionUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.AppCoroutineScopes;
import unnamed.PaymentsRepository;

public final class PaymentsUseCase__Factory implements Factory<PaymentsUseCase> {

    @Override
    public Scope getTargetScope(final Scope scope) {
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

    @Override
    public PaymentsUseCase createInstance(final Scope scope) {
        // Resolving from the caller's scope means the dependencies come from wherever the request
        // was made.
        final Scope targetScope = this.getTargetScope(scope);
        // Lookups follow the constructor's parameter order. If any of the five cannot be resolved,
        // Toothpick throws and the constructor is never called.
        final PaymentsRepository paymentsRepository = targetScope.getInstance(PaymentsRepository.class);
        final UserProfileUseCase userProfileUseCase = targetScope.getInstance(UserProfileUseCase.class);
        final SubscriptionUseCase subscriptionUseCase = targetScope.getInstance(SubscriptionUseCase.class);
        final ContentAccessUseCase contentAccessUseCase = targetScope.getInstance(ContentAccessUseCase.class);
        final AppCoroutineScopes appCoroutineScopes = targetScope.getInstance(AppCoroutineScopes.class);
        // The arguments must stay in the same order as the constructor's parameters.
        return new PaymentsUseCase(
                paymentsRepository,
                userProfileUseCase,
                subscriptionUseCase,
                contentAccessUseCase,
                appCoroutineScopes);
    }
}

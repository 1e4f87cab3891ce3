/*
 * Lets Toothpick build RentPlansUseCase. createInstance looks up the repository and the payments
 * use case in the given scope and passes them to the constructor, and every annotation flag
 * reports false.
 */
package by.a1.common.cleanarchitecture.domain.usecase.product.rentplan;

import by.a1.common.cleanarchitecture.domain.usecase.payment.PaymentsUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.RentPlansRepository;

public final class RentPlansUseCase__Factory implements Factory<RentPlansUseCase> {
    @Override
    public RentPlansUseCase createInstance(Scope scope) {
        // getTargetScope hands back its argument, so both dependencies are resolved in the very
        // scope Toothpick passed in.
        scope = getTargetScope(scope);
        RentPlansRepository rentPlansRepository = scope.getInstance(RentPlansRepository.class);
        PaymentsUseCase paymentsUseCase = scope.getInstance(PaymentsUseCase.class);
        // Every call builds a new RentPlansUseCase, and nothing in this factory keeps it.
        return new RentPlansUseCase(rentPlansRepository, paymentsUseCase);
    }
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
    /**
     * All five flags are false, which tells Toothpick there is no scope, singleton or releasable
     * marking, so this factory shares no single instance.
     */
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
}

/*
 * Holds the rent-plan repository together with the payments use case so rent-plan work can reach
 * both from one object. Toothpick builds it through the constructor, and RentPlansUseCase__Factory
 * supplies the two dependencies.
 */
package by.a1.common.cleanarchitecture.domain.usecase.product.rentplan;

import by.a1.common.cleanarchitecture.domain.usecase.payment.PaymentsUseCase;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.RentPlansRepository;

@InjectConstructor
public final class RentPlansUseCase {

    public final RentPlansRepository rentPlansRepository;
    public final PaymentsUseCase paymentsUseCase;

    /**
     * Each argument goes to Intrinsics.checkNotNullParameter with its name before anything is
     * stored, so both checks run before either field is assigned.
     */
    public RentPlansUseCase(RentPlansRepository rentPlansRepository, PaymentsUseCase paymentsUseCase) {
        Intrinsics.checkNotNullParameter(rentPlansRepository, "rentPlansRepository");
        Intrinsics.checkNotNullParameter(paymentsUseCase, "paymentsUseCase");
        this.rentPlansRepository = rentPlansRepository;
        this.paymentsUseCase = paymentsUseCase;
    }
}

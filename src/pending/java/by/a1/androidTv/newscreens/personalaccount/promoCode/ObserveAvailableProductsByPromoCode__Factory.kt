/*
 * Toothpick factory that builds ObserveAvailableProductsByPromoCode by resolving its three
 * constructor dependencies from the scope it is given. Every annotation flag returns false, so the
 * injector treats the class as unscoped and non-singleton and creates a new instance for each
 * request.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.products.ProductsRepository
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import toothpick.Factory
import toothpick.Scope

class ObserveAvailableProductsByPromoCode__Factory : Factory<ObserveAvailableProductsByPromoCode> {
    override fun hasScopeAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    /**
     * Returns the requesting scope unchanged, because the class has no scope annotation that would
     * move resolution to another scope.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): ObserveAvailableProductsByPromoCode {
        val targetScope = getTargetScope(scope)
        // Dependencies are resolved in the same order as the constructor parameters.
        return ObserveAvailableProductsByPromoCode(
            targetScope.getInstance(ProductsRepository::class.java),
            targetScope.getInstance(ObserveSubscriptionsAndProducts::class.java),
            targetScope.getInstance(UserUseCase::class.java),
        )
    }
}

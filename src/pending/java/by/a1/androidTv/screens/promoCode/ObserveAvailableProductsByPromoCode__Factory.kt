/*
 * Builds ObserveAvailableProductsByPromoCode for Toothpick. It pulls ProductsRepository and
 * ObserveSubscriptionsAndProducts from the scope it is given and passes them to the constructor in
 * that order.
 */
package by.a1.androidTv.screens.promoCode

import by.a1.common.content.products.ProductsRepository
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import toothpick.Factory
import toothpick.Scope

class ObserveAvailableProductsByPromoCode__Factory : Factory<ObserveAvailableProductsByPromoCode> {

  override fun createInstance(scope: Scope): ObserveAvailableProductsByPromoCode {
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(ProductsRepository::class.java)
    val param2 = targetScope.getInstance(ObserveSubscriptionsAndProducts::class.java)
    return ObserveAvailableProductsByPromoCode(param1, param2)
  }

  /**
   * Returns the requesting scope unchanged, so both dependencies must be resolvable from that
   * scope or its parents.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  /**
   * With every annotation flag false, Toothpick treats the class as unscoped and calls
   * createInstance for each injection instead of caching one instance.
   */
  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }
}

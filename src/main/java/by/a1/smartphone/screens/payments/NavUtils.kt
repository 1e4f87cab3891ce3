/*
 * Helpers that check and move the NavController within the payments navigation graph. The two
 * checks look at the current destination's parent and grandparent graph ids.
 * closePaymentFlowIfPossible uses them to pop either the enclosing promo graph or just the
 * payments graph. PaymentDirection.navigate maps each direction variant to its destination and
 * packs the direction's fields into the matching generated Args bundle. It applies one shared set
 * of animations, with an optional pop of the loader screen.
 */
package by.a1.smartphone.screens.payments

import androidx.navigation.NavController
import androidx.navigation.NavOptions

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.R
import by.a1.smartphone.screens.payments.contentPaymentOptions.ContentPaymentOptionsFragmentArgs
import by.a1.smartphone.screens.payments.indirectPayments.cashPayment.CashPaymentFragmentArgs
import by.a1.smartphone.screens.payments.indirectPayments.externalPayment.ExternalPaymentFragmentArgs
import by.a1.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentFragmentArgs
import by.a1.smartphone.screens.payments.paymentMethods.PaymentMethodsFragmentArgs
import by.a1.smartphone.screens.payments.productPlans.ProductPlansFragmentArgs

/**
 * True when the current destination sits directly inside the payments graph; false if there is no
 * current entry or its parent is any other graph.
 */
fun NavController.isPaymentGraph(): Boolean = currentBackStackEntry?.destination?.parent?.id == R.id.navigation_payments

/**
 * True when the current destination's grandparent graph is the promo graph; combined with
 * isPaymentGraph this means the payments graph is nested directly inside the promo graph.
 */
fun NavController.isPromoGraphChild() = currentBackStackEntry?.destination?.parent?.parent?.id == R.id.navigation_promo

fun NavController.closePaymentFlowIfPossible() {
    // When payments is nested in promo, the whole promo graph is popped inclusively so the user
    // leaves both; otherwise only the payments graph is popped, and outside the payments graph
    // nothing happens.
    if (isPaymentGraph() && isPromoGraphChild()) {
        popBackStack(R.id.navigation_promo, true)
    } else if (isPaymentGraph()) {
        popBackStack(R.id.navigation_payments, true)
    }
}

/**
 * The analytic values reach only the plan and method selection screens; popUpToLoaderInclusive
 * defaults to false, so the loader stays on the back stack unless a caller asks otherwise.
 */
fun PaymentDirection.navigate(navController: NavController, analyticResourceType: String? = null, analyticResourceId: String? = null, popUpToLoaderInclusive: Boolean = false) {
    // Removes the payment loader screen from the back stack when requested
    fun NavOptions.Builder.applyPopLoader() {
        if (popUpToLoaderInclusive) {
            setPopUpTo(R.id.paymentLoaderFragment, inclusive = true)
        }
    }

    // Push and pop use the same enter and exit animations, and every branch below shares this one
    // options object.
    val navOptionsWithLoader = NavOptions.Builder().apply {
        setEnterAnim(R.anim.nav_default_enter_anim)
        setExitAnim(R.anim.nav_default_exit_anim)
        setPopEnterAnim(R.anim.nav_default_enter_anim)
        setPopExitAnim(R.anim.nav_default_exit_anim)
        applyPopLoader()
    }.build()

    when (this) {
        is PaymentDirection.ContentPaymentOptions -> {
            navController.navigate(
                resId = R.id.destinationContentPaymentOptionsFragment,
                args = ContentPaymentOptionsFragmentArgs(
                    purchasableId,
                    promoCode,
                ).toBundle(),
                navOptions = navOptionsWithLoader,
            )
        }
        is PaymentDirection.PlanSelection -> {
            navController.navigate(
                resId = R.id.destinationProductPlansFragment,
                args = ProductPlansFragmentArgs(purchasableId, promoCode, analyticResourceType, analyticResourceId).toBundle(),
                navOptions = navOptionsWithLoader,
            )
        }
        is PaymentDirection.MethodSelection -> {
            navController.navigate(
                resId = R.id.destinationPaymentMethodsFragment,
                args = PaymentMethodsFragmentArgs(
                    purchasableId,
                    planId,
                    promoCode,
                    analyticResourceType,
                    analyticResourceId,
                ).toBundle(),
                navOptions = navOptionsWithLoader,
            )
        }
        is PaymentDirection.IndirectPayment -> {
            // Indirect payments branch again on the method type; new card goes through a global
            // action id rather than a destination id, and each method receives the whole payment
            // item as its argument.
            when (paymentItem.method) {
                is PaymentMethodItem.Indirect.NewCard -> navController.navigate(
                    resId = R.id.actionGlobalToNewCardPayment,
                    args = NewCardPaymentFragmentArgs(paymentItem).toBundle(),
                    navOptions = navOptionsWithLoader,
                )
                is PaymentMethodItem.Indirect.Cash -> navController.navigate(
                    resId = R.id.destinationCashPaymentFragment,
                    args = CashPaymentFragmentArgs(paymentItem).toBundle(),
                    navOptions = navOptionsWithLoader,
                )
                is PaymentMethodItem.Indirect.External -> navController.navigate(
                    resId = R.id.destinationExternalPaymentFragment,
                    args = ExternalPaymentFragmentArgs(paymentItem).toBundle(),
                    navOptions = navOptionsWithLoader,
                )
            }
        }
        is PaymentDirection.Undefined -> Unit
    }
}

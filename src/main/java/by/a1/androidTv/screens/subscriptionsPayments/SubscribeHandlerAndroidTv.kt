/*
 * TV variant of the payment subscribe handler. It passes its dependencies straight to
 * SubscribeHandler and fixes two flags, so needsAuth always reads true and canNavigate always
 * reads false.
 */
package by.a1.androidTv.screens.subscriptionsPayments

import android.content.res.Resources
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.helpers.payment.SubscribeHandler
import toothpick.InjectConstructor

@InjectConstructor
class SubscribeHandlerAndroidTv(
    userUseCase: UserUseCase,
    configUseCase: ConfigUseCase,
    resources: Resources
) : SubscribeHandler(userUseCase,configUseCase,resources) {
    override var needsAuth: Boolean
        get() = paymentAvailable
        // Fixed on TV, so a value set from outside is ignored.
        set(_) {}
    override val canNavigate: Boolean
        get() = subscribed

    /**
     * Neither flag is assigned anywhere else in this class. If the superclass constructor reads a
     * getter, these fields are not yet initialized and read false.
     */
    private val paymentAvailable = true
    private var subscribed = false
}

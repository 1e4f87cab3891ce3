package by.a1.smartphone.screens.personal.subscriptionsAndPayments

import androidx.lifecycle.ViewModel
import by.a1.common.configs.ConfigRepository
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class SubscriptionsAndPaymentViewModel(
    scope: Scope = KTP.openRootScope(),
) : ViewModel() {

    private val config = scope.getInstance<ConfigRepository>()
    /**
     * Read once at creation, so the tab count stays fixed while this screen lives.
     */
    val showPaymentHistory = config.baseConfig.featurePaymentsHistory
}

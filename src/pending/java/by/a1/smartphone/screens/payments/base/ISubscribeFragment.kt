package by.a1.smartphone.screens.payments.base

import android.app.Activity
import android.widget.Toast

import androidx.navigation.NavController

import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.R
import by.a1.smartphone.screens.payments.isPaymentGraph
import by.a1.smartphone.screens.payments.navigate
import by.a1.smartphone.screens.payments.paymentLoader.PaymentLoaderFragmentArgs

import com.talnemex.externallink.UrlContentHelper

fun handleNavPaymentEvent(activity: Activity, paymentDirection: PaymentDirection, navController: NavController, analyticResourceType: String? = null, analyticResourceId: String? = null) {
    when (paymentDirection) {
        is PaymentDirection.IndirectPayment -> if (paymentDirection.paymentItem.externalBrowser) {
            openBrowserOrShowMessage(activity, paymentDirection.paymentItem.paymentUrl) {
                activity.getString(R.string.payment_message_external_browser, activity.getString(R.string.web_url))
            }
            return
        }
        else -> Unit
    }

    // Inside the payments graph the target is opened directly; otherwise the graph is entered at
    // its loader with the direction passed as an argument.
    if (navController.isPaymentGraph()) {
        paymentDirection.navigate(
            navController = navController,
            analyticResourceType = analyticResourceType,
            analyticResourceId = analyticResourceId,
            popUpToLoaderInclusive = false,
        )
    } else {
        navController.navigate(
            resId = R.id.navigation_payments,
            args = PaymentLoaderFragmentArgs(paymentDirection).toBundle(),
        )
    }
}

/**
 * The message lambda is evaluated only when the launch fails.
 */
fun openBrowserOrShowMessage(activity: Activity, url: String, message: () -> String): Boolean = UrlContentHelper.launchBrowser(activity, url)
    .also { launchSuccess ->
        if (!launchSuccess) {
            Toast.makeText(activity, message(), Toast.LENGTH_LONG).show()
        }
    }

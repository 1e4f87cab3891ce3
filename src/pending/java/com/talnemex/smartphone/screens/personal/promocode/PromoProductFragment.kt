/*
 * Shows a product offered through an applied promo code: a header chosen by the code's type, the
 * product's optional description, and a button that leads to payment. The fragment gets its
 * ViewModel from a factory lambda given to ComposeFragment, which builds it from the navigation
 * arguments. Screen reads the promo code and the product from that ViewModel. The button passes
 * both to SubscribeHandler.startPaymentFlow and navigates to payment with its result as the action
 * argument.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController

import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.kotlin.extensions.view.formatString
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment

class PromoProductFragment : ComposeFragment<PromoProductViewModel>(
    PromoProductViewModel::class,
    { bundle ->
        val args = PromoProductFragmentArgs.fromBundle(bundle)
        /**
         * Parses the navigation bundle into the generated args class and passes the product id and
         * promo code on to the ViewModel constructor.
         */
        PromoProductViewModel(args.productId, args.promoCode)
    },
) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Runs on every composition of Screen, so the toolbar title is written again whenever this
        // screen recomposes.
        toolbarTitleState.value = getString(R.string.promocode_page_title)
        // Reads the property once into a local, which the header and the body below use.
        val viewModel = viewModel

        // Header text depends on the kind of promo code that was applied
        val description = when (viewModel.promoCode.type) {
            // The free-access header shows the formatted duration; a null duration inserts an
            // empty string.
            PromoCodeItem.Type.FREE_ACCESS_PROMO -> formatString(
                R.string.promo_product_screen_promo_code_header,
                viewModel.promoCode.duration?.formatted.orEmpty()
            )

            // The discount header takes three format arguments in order: the discount value, the
            // product title, and the access period of the first phase of the product's best plan.
            PromoCodeItem.Type.DISCOUNT_PROMO -> resources.getString(
                R.string.promo_product_screen_discount_promo_code_header,
                viewModel.promoCode.discount.toString(),
                viewModel.product.title,
                viewModel.product.bestPlan?.phases?.firstOrNull()?.accessPeriod?.formatted
            )

            else -> "invalid promo code type"
        }

        Box(modifier = Modifier.padding(horizontal = 16.dp).fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = description,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6
                )

                // The description block is composed only when the product has description text, so
                // the header can be followed directly by the button.
                viewModel.product.description?.description?.let {
                    Text(
                        text = it.toString(),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 32.dp),
                        style = MaterialTheme.typography.body1,
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                // On click, the payment flow is built from the product and promo code, and its
                // result becomes the argument of the navigation action to the payment screen.
                OutlinedButtonM3(
                    onClick = {
                        findNavController().navigate(
                            PromoProductFragmentDirections.actionPromoProductToPayment(
                                SubscribeHandler.startPaymentFlow(
                                    product = viewModel.product,
                                    promoCode = this@PromoProductFragment.viewModel.promoCode
                                )
                            )
                        )
                    },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 64.dp)
                ) {
                    // The label may wrap to two lines and is centred within the full-width button.
                    Text(
                        text = stringResource(R.string.promo_product_screen_button),
                        style = MaterialTheme.typography.button,
                        maxLines = 2,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

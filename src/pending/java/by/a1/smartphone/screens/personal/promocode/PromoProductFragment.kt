package by.a1.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.widgets.OutlinedButtonM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import com.talnemex.kotlin.extensions.view.string

/**
 * Builds the view model from the navigation arguments, so this screen only works when opened with
 * a product and a promo code item.
 */
class PromoProductFragment : ComposeFragment<PromoProductViewModel>(
    PromoProductViewModel::class,
    { _, bundle ->
        val args = PromoProductFragmentArgs.fromBundle(bundle)
        PromoProductViewModel(args.product, args.promoCodeItem)
    }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The toolbar title is set on each recomposition, which keeps it in place whenever the
        // screen is redrawn.
        stateToolbarTitle.value = getString(R.string.promo)
        val model = data

        Box(modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = when (model.promoCodeItem.type) {
                        // The discount text takes its period from the first phase of the product's
                        // best plan.
                        PromoCodeItem.Type.DISCOUNT_PROMO ->
                            resources.getString(
                                R.string.promo_discount_info,
                                model.promoCodeItem.discount.toString(),
                                model.product.title,
                                model.product.bestPlan?.phases?.firstOrNull()?.accessPeriod?.getFormatted()
                            )
                        // A free-access promo with no duration is formatted with an empty string.
                        // Types other than these two show a fixed fallback text.
                        PromoCodeItem.Type.FREE_ACCESS_PROMO ->
                            string(R.string.promo_free_access_info,  model.promoCodeItem.duration?.getFormatted() ?: "")
                        else -> "invalid promo code type"
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
                // The description block, with its bottom padding, appears only when the product
                // has a description.
                model.product.description?.description?.let { desc ->
                    Text(
                        text = desc.toString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 32.dp),
                        style = MaterialTheme.typography.body2
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                // Payment starts from a direction that SubscribeHandler works out from the product
                // and the promo code item, so the applied promo travels on to the payment loader.
                OutlinedButtonM3(
                    onClick = {
                        findNavController().navigate(
                            by.a1.smartphone.screens.personal.promocode.PromoProductFragmentDirections.actionPromoProductToPaymentLoader(
                            with(SubscribeHandler) { model.product.paymentDirectionFor(data.promoCodeItem) }))
                    },
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 64.dp)
                ) {
                    Text(stringResource(R.string.promo_pay_button))
                }
            }
        }
    }
}

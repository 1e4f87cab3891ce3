package by.a1.smartphone.screens.personal.promocode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import by.a1.common.api.UserInfo
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.common.utils.onBackgroundMedium
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import com.talnemex.kotlin.extensions.view.string
import toothpick.ktp.KTP

class PromoDetailsFragment :
    ComposeFragment<PromoDetailsViewModel>(PromoDetailsViewModel::class, { _, bundle ->
        val promoCodeItem = PromoDetailsFragmentArgs.fromBundle(bundle).promoCodeItem

        /**
         * Each view model gets its own sub-scope of the root scope, keyed by the view model class.
         */
        val scope = KTP.openRootScope().openSubScope(PromoDetailsViewModel::class.java)

        PromoDetailsViewModel(promoCodeItem, scope)
    }) {

    private var signInWasCalled = false

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Returning from sign-in without authorizing leaves this screen
        if (!UserInfo.isAuthorized() && signInWasCalled) {
            findNavController().navigateUp()
            return
        }
        stateToolbarTitle.value = getString(R.string.promo)
        BindPageToComposable(data.stateHandler) { items ->
            val promoAvailable =
                data.promoCode.available && data.promoCode.type != null

            when {
                // With exactly one item and a usable promo there is nothing to choose. The item's
                // details open directly, replacing this page, and a spinner shows meanwhile. An
                // item that is neither a Product nor a Rent plan gets no navigation and only the
                // spinner.
                items.size == 1 && promoAvailable -> {
                    when (val item = items.first()) {
                        is Purchasable.Product -> navigate(
                            PromoDetailsFragmentDirections.actionPromoDetailsToProduct(
                                product = item,
                                promoCodeItem = data.promoCode
                            ), withPopStack = true
                        )
                        is PlanItem.Rent -> navigate(
                            PromoDetailsFragmentDirections.actionPromoDetailsToRentPlan(
                                rentPlan = item,
                                promoCodeItem = data.promoCode
                            ), withPopStack = true
                        )
                    }
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.wrapContentSize())
                    }
                }
                else -> {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Checks run in order: an empty list or an unavailable promo always gives
                        // "not applicable", before the type is examined.
                        val description = when {
                            items.isEmpty() || !promoAvailable -> string(R.string.promo_not_applicable)
                            data.promoCode.type == PromoCodeItem.Type.DISCOUNT_PROMO -> string(
                                R.string.promos_discount_info,
                                data.promoCode.discount.toString()
                            )
                            data.promoCode.type == PromoCodeItem.Type.FREE_ACCESS_PROMO -> string(
                                R.string.promo_free_access_info,
                                data.promoCode.duration?.getFormatted() ?: ""
                            )
                            else -> string(R.string.promo_not_applicable)
                        }
                        val content: LazyListScope.() -> Unit =
                            remember(description, this@PromoDetailsFragment, items) {
                                {
                                    item(key = "description") {
                                        Text(
                                            text = description,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(vertical = 16.dp),
                                            textAlign = TextAlign.Center,
                                            style = MaterialTheme.typography.h5
                                        )
                                    }

                                    item(key = "info") {
                                        Text(
                                            text = string(R.string.promo_count_info),
                                            style = MaterialTheme.typography.body2
                                        )
                                    }

                                    // LazyColumn keys must be unique, so two items with the same
                                    // id in one list would fail at runtime.
                                    items(items.size,
                                        key = {
                                            items[it].id
                                        }) {
                                        items[it].let { item ->
                                            when (item) {
                                                is Purchasable.Product -> ProductItem(item)
                                                is PlanItem.Rent -> RentPlanItem(item)
                                            }
                                        }
                                    }
                                }
                            }
                        LazyColumn(
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            modifier = Modifier.padding(top = 16.dp),
                            content = content
                        )
                    }
                }
            }
        }
    }


    @Composable
    fun RentPlanItem(rentPlanItem: PlanItem.Rent) {
        val type = when (rentPlanItem.type) {
            PlanItem.Rent.Type.TVOD -> resources.getString(R.string.rent)
            PlanItem.Rent.Type.EST -> resources.getString(R.string.purchase)
        }
        val title = rentPlanItem.name
        // Tapping a row never uses withPopStack, so this page stays on the back stack.
        val onClick: () -> Unit = remember(this, rentPlanItem) {
            {
                navigate(
                    PromoDetailsFragmentDirections.actionPromoDetailsToRentPlan(
                        rentPlan = rentPlanItem,
                        promoCodeItem = data.promoCode
                    )
                )
            }
        }
        // The rent/purchase label fills the title slot and the plan name the subtitle, the reverse
        // of ProductItem.
        Item(type, title, onClick)
    }


    @Composable
    fun ProductItem(product: Purchasable.Product) {
        val title = product.title
        // The price is "promo + regular" when a promo price exists, otherwise the regular price.
        // With no best plan or no formatted price it is an empty subtitle.
        val price = product.bestPlan?.let { plan ->
            plan.formatPlanPrice(resources)?.let { price ->
                price.promoPriceText?.let { promo ->
                    resources.getString(
                        R.string.promo_product_price, promo, price.evergreenPriceText
                    )
                } ?: price.evergreenPriceText
            }
        }.orEmpty()

        val onClick: () -> Unit = remember(this, product) {
            {
                navigate(
                    PromoDetailsFragmentDirections.actionPromoDetailsToProduct(
                        product = product,
                        promoCodeItem = data.promoCode
                    )
                )
            }
        }
        Item(title, price, onClick)
    }

    @Composable
    private fun Item(title: String, subtitle: String, onClick: () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(15))
                .background(MaterialTheme.colors.surface.copy(alpha = 1f))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(12.dp)
            ) {
                // Title and subtitle are each capped at one line with an ellipsis, so rows keep a
                // uniform height.
                Text(
                    text = title,
                    style = MaterialTheme.typography.h6,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onBackgroundMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }

    // Every navigation goes through this check. When the user is not authorized, sign-in opens
    // instead and the requested destination is dropped. The flag makes Screen leave this page if
    // the user comes back still unauthorized.
    private fun navigate(destinations : NavDirections, withPopStack : Boolean = false){
        if (!UserInfo.isAuthorized()) {
            findNavController().navigate(R.id.actionSignIn)
            signInWasCalled = true
            return
        }
        // With withPopStack, everything up to and including this page is popped, so Back from the
        // product or rent plan does not land on a page that would navigate away again.
        findNavController().navigate(destinations, if (withPopStack) NavOptions.Builder()
            .setPopUpTo(R.id.destinationPromoDetails, true)
            .build() else null)
    }
}

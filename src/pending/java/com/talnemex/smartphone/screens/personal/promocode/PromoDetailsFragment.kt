/*
 * Shows a promo code's details and the products or rent plans it applies to, as a Compose screen
 * inside a fragment. The fragment builds its view model from the navigation arguments and a
 * Toothpick subscope, then draws whatever the view model's state handler supplies through
 * PageStateComposable. If a valid code has exactly one offer, the screen moves straight on to
 * purchase or rent and removes itself from the back stack. Otherwise it shows a description, an
 * info text and a clickable card for each offer. Every move to another screen goes through
 * navigate, which sends unauthorized users to auth and sets a flag so that this screen closes
 * itself if they come back still unauthorized.
 */
package com.talnemex.smartphone.screens.personal.promocode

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateComposable
import com.talnemex.common.utils.descriptionTextColor
import com.talnemex.kotlin.extensions.view.resolveString
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.payments.getPaymentTexts
import toothpick.ktp.KTP

/**
 * The factory lambda reads promoCodeItem from the fragment's argument bundle and opens a subscope
 * of the root scope, keyed by the view model class, for the view model's dependencies.
 */
class PromoDetailsFragment : ComposeFragment<PromoDetailsViewModel>(
    PromoDetailsViewModel::class,
    { bundle ->
        val promoCode =
            PromoDetailsFragmentArgs.fromBundle(bundle).promoCodeItem

        PromoDetailsViewModel(
            promoCode,
            KTP.openRootScope().openSubScope(PromoDetailsViewModel::class.java)
        )
    }
) {

    // Set to true only in navigate, when an unauthorized user is sent to auth. Together with the
    // authorization check in Screen, it makes a return from auth without logging in pop this
    // fragment instead of drawing it again.
    private var authNavigationPending = false

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Both conditions are needed: an unauthorized user who never tried to navigate still sees
        // the screen, and a user who logged in after the redirect sees it again.
        if (!UserInfo.isAuthorized() && authNavigationPending) {
            findNavController().popBackStack()
        } else {
            toolbarTitleState.value = getString(R.string.promo_details_title)
            PageStateComposable(viewModel.stateHandler) {
                val promoCode = viewModel.promoCode
                // A code counts as valid only when isValid is true and a type is set. An invalid
                // code never triggers the direct jump and always gets the generic description.
                val validPromoCode = promoCode.isValid && promoCode.type != null
                // A single offer for a valid promo code is opened directly.
                if (it.size == 1 && validPromoCode) {
                    // With a one-item list, this is the only offer.
                    val contentItem = it.first()
                    // Products and rent plans navigate with popupCurrent true, so this fragment
                    // leaves the back stack. Any other item type navigates nowhere but still gets
                    // the spinner below.
                    when (contentItem) {
                        is Purchasable.Product -> navigate(
                            PromoDetailsFragmentDirections.purchase(contentItem, viewModel.promoCode),
                            true
                        )
                        is PlanItem.Rent -> navigate(
                            PromoDetailsFragmentDirections.rent(contentItem, viewModel.promoCode),
                            true
                        )
                    }
                    // A centred spinner fills the screen while the navigation, or the redirect to
                    // auth, takes over.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(modifier = Modifier.wrapContentSize())
                    }
                } else {
                    Box(
                        modifier = Modifier.padding(horizontal = 16.dp).fillMaxSize()
                    ) {
                        // An empty list or an invalid code falls back to the generic text. For
                        // FREE_ACCESS_PROMO, a null duration inserts an empty string. For
                        // DISCOUNT_PROMO, the discount is inserted through toString, so a discount
                        // of 20 appears as "20".
                        val promoDescription = if (it.isEmpty() || !validPromoCode) {
                            resolveString(R.string.promo_details_description)
                        } else {
                            when (promoCode.type) {
                                PromoCodeItem.Type.FREE_ACCESS_PROMO -> resolveString(
                                    R.string.promo_details_free_access,
                                    promoCode.duration?.formatted.orEmpty()
                                )

                                PromoCodeItem.Type.DISCOUNT_PROMO -> resolveString(
                                    R.string.promo_details_discount,
                                    promoCode.discount.toString()
                                )

                                else -> resolveString(R.string.promo_details_description)
                            }
                        }

                        LazyColumn(
                            modifier = Modifier.padding(top = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // The two header items use fixed string keys. This keeps them apart
                            // from the offers, which are keyed by id.
                            item(key = "description") {
                                Text(
                                    text = promoDescription,
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                                    style = MaterialTheme.typography.body1,
                                    textAlign = TextAlign.Center
                                )
                            }
                            item(key = "info") {
                                Text(
                                    text = resolveString(R.string.promo_details_info),
                                    style = MaterialTheme.typography.body2
                                )
                            }
                            // The ids must be unique across all products and rent plans, because
                            // LazyColumn rejects duplicate keys.
                            items(
                                items = it,
                                key = { it.id }
                            ) {
                                // Items of any other type draw nothing.
                                when (it) {
                                    is Purchasable.Product -> ProductItem(it)
                                    is PlanItem.Rent -> RentPlanItem(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ProductItem(product: Purchasable.Product) {
        val title = product.title
        // Uses the best plan's payment texts. With a status, the status and fullRawText are
        // combined through a format string; without one, fullRawText is used alone. A missing best
        // plan or null payment texts give an empty subtitle.
        val subTitle = product.bestPlan?.let {
            getPaymentTexts(it, resources)?.let { text ->
                text.status?.let { status ->
                    resources.getString(R.string.promo_details_price_with_status, status, text.fullRawText)
                } ?: text.fullRawText
            }
        }.orEmpty()

        // A tap here navigates without popping, so going back returns to this list.
        Item(
            title = title,
            description = subTitle,
            onClick = {
                navigate(
                    PromoDetailsFragmentDirections.purchase(product, viewModel.promoCode)
                )
            }
        )
    }

    @Composable
    private fun RentPlanItem(rent: PlanItem.Rent) {
        // The title depends only on the rent type, and the when covers both TVOD and EST.
        val title = resources.getString(
            when (rent.type2) {
                PlanItem.Rent.Type.TVOD -> R.string.rent_tvod
                PlanItem.Rent.Type.EST -> R.string.rent_est
            }
        )
        // The rent plan's name is used as the subtitle.
        Item(
            title = title,
            description = rent.name,
            onClick = {
                navigate(
                    PromoDetailsFragmentDirections.rent(rent, viewModel.promoCode)
                )
            }
        )
    }

    // This is the single entry point for leaving the screen toward an offer. popupCurrent decides
    // whether this fragment stays under the next destination.
    private fun navigate(
        navDirections: NavDirections,
        popupCurrent: Boolean = false
    ) {
        if (UserInfo.isAuthorized()) {
            val navController = findNavController()
            // setPopUpTo with inclusive true removes promoDetailsFragment itself, not just the
            // entries above it.
            val navOptions = if (popupCurrent) {
                NavOptions.Builder()
                    .setPopUpTo(R.id.promoDetailsFragment, true)
                    .build()
            } else {
                null
            }
            navController.navigate(navDirections, navOptions)
        } else {
            // The requested destination is dropped rather than queued. After logging in, the user
            // lands back on this screen and must choose again.
            findNavController().navigate(R.id.auth)
            authNavigationPending = true
        }

    }

    @Composable
    private fun Item(title: String, description: String, onClick: () -> Unit) {
        // The clip comes before the background and the clickable so that both the fill and the
        // click ripple follow the 15 percent rounded corners. The copy with alpha 1f draws the
        // surface colour fully opaque.
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
                .clip(RoundedCornerShape(15))
                .background(MaterialTheme.colors.surface.copy(alpha = 1f))
                .clickable(onClick = onClick)
        ) {
            Column(
                modifier = Modifier.padding(12.dp)
            ) {
                // Title and description are each held to one line with an ellipsis, so every card
                // keeps the same height.
                Text(
                    text = title,
                    style = MaterialTheme.typography.subtitle1,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = description,
                    color = MaterialTheme.colors.descriptionTextColor(),
                    style = MaterialTheme.typography.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }


}

/*
 * Shows a promo screen that lists cards in a fixed-column grid under a heading worded for rent or
 * purchase. The constructor lambda builds the view model from the navigation arguments (rent plan
 * and promo code item) and a Toothpick sub-scope. Screen sets the toolbar title, then renders the
 * grid from the cards that the view model's page state handler supplies. Tapping a card hands it,
 * with the promo code item, to the router.
 */
package by.a1.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import by.a1.common.composable.carditem.CardItemComposable
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.smartphone.R
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.screens.base.ComposeFragment
import toothpick.ktp.KTP

class PromoRentPlanFragment : ComposeFragment<PromoRentPlanViewModel>(
    PromoRentPlanViewModel::class,
    {
        /**
         * The lambda's parameter is the fragment's argument bundle; the rent plan and promo code
         * item are both read from it before the view model exists.
         */
        val args = PromoRentPlanFragmentArgs.fromBundle(it)
        val rentPlan = args.rentPlan
        val promoCodeItem = args.promoCodeItem
        /**
         * A sub-scope keyed by the view model class is opened under the root scope and passed into
         * the view model.
         */
        val scope = KTP.openRootScope()
            .openSubScope(PromoRentPlanViewModel::class.java)
        PromoRentPlanViewModel(
            rentPlan = rentPlan,
            promoCodeItem = promoCodeItem,
            scope = scope
        )
    }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Assigned on every recomposition, so the title is reset to the promo string whenever this
        // screen recomposes.
        stateToolbarTitle.value = getString(R.string.promo)
        // The content lambda receives the list of cards that the grid below renders.
        data.stateHandler.BindPageToComposable { cards ->
            Box(Modifier.padding(horizontal = 16.dp).fillMaxSize(), contentAlignment = Alignment.TopStart) {

                val state = rememberLazyGridState()
                // The column count comes from an integer resource selected for the horizontal card
                // layout, so it can differ between resource configurations.
                val spanCount = integerResource(id = getSpanCount(CardLayoutType.HORIZONTAL))
                // One dimension drives both the row and the column gaps.
                val padding = dimensionResource(R.dimen.item_padding)

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = getString(if (data.rentPlan.isTvod()) R.string.promo_for_rent else R.string.promo_for_buy),
                        style = MaterialTheme.typography.body2,
                    )

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(spanCount),
                        modifier = Modifier.padding(start = 0.dp, end = 0.dp, top = 16.dp),
                        state = state,
                        verticalArrangement = Arrangement.spacedBy(padding),
                        horizontalArrangement = Arrangement.spacedBy(padding)
                    ) {
                        items(cards.size) {
                            val item = cards[it]
                            // Keying by card id ties each card's composition state to that card
                            // rather than to its grid position.
                            key(item.id) {
                                CardItemComposable(
                                    item,
                                    false,
                                    modifier = Modifier.fillMaxSize(),
                                    onClick = {
                                        router.navigateByCard(item, data.promoCodeItem)
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

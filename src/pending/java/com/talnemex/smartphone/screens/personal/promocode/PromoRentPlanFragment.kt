/*
 * Shows a rent plan's content as a grid of cards under a heading, and opens a card's deeplink
 * together with the promo code when it is tapped. The fragment builds its view model from the
 * bundle arguments and a Toothpick subscope. Screen then draws whatever card list the view model's
 * state handler supplies.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp

import by.a1.common.composable.carditem.CardItemComposable
import by.a1.common.content.cardCollection.CardLayoutType
import com.talnemex.common.ui.pagestate.bindPageToComposable
import by.a1.smartphone.screens.base.ComposeFragment

import layouts.LayoutSettingsMapper

import resources.Dimens
import resources.StringResources

import toothpick.ktp.KTP

/**
 * The factory lambda reads the rent plan and promo code from the fragment bundle. It opens a
 * subscope of the root scope under the view model class, so the view model's repository lookup
 * resolves in that scope.
 */
class PromoRentPlanFragment :
    ComposeFragment<PromoRentPlanViewModel>(
        PromoRentPlanViewModel::class,
        { bundle ->
            val promoRentPlanArgs = PromoRentPlanArgs.fromBundle(bundle)
            PromoRentPlanViewModel(
                rentPlan = promoRentPlanArgs.rent,
                promoCodeItem = promoRentPlanArgs.promoCode,
                scope = KTP.openRootScope().openSubScope(PromoRentPlanViewModel::class.java)
            )
        }
    ) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The toolbar title is assigned each time Screen recomposes, not once.
        toolbarTitleState.value = getString(StringResources.promoRentPlanTitle)
        // The lambda receives the card list held by the view model's state handler and lays it out
        // below the heading.
        viewModel.stateHandler.bindPageToComposable { cards ->
            Box(
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp
                    )
                    .fillMaxWidth(),
            ) {
                // Remembering the grid state keeps the scroll position across recompositions of
                // this content.
                val state = rememberLazyGridState()
                // Column count comes from an integer resource that depends on the card layout
                val columnsCount = integerResource(LayoutSettingsMapper.columnsCountRes(CardLayoutType.HORIZONTAL))
                // The same spacing value is passed to both grid arrangements, so row and column
                // gaps are equal.
                val spacing = dimensionResource(Dimens.gridSpacing)
                Column(
                    modifier = Modifier,
                ) {
                    Text(
                        text = if (viewModel.rentPlan.isTvod) {
                            getString(StringResources.promoRentPlanTvodText)
                        } else {
                            getString(StringResources.promoRentPlanText)

                        },
                        style = MaterialTheme.typography.h6
                    )

                    // Cells fill a fixed number of columns row by row. For example, with two
                    // columns and five cards the grid has three rows, and the last row holds one
                    // card.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columnsCount),
                        modifier = Modifier.padding(top = 16.dp),
                        state = state,
                        verticalArrangement = Arrangement.spacedBy(spacing),
                        horizontalArrangement = Arrangement.spacedBy(spacing),
                    ) {
                        items(
                            cards.size,
                        ) { index ->
                            val item = cards[index]
                            // Keying by card id ties each card's composition state to its item
                            // instead of its position, so state follows a card if the list is
                            // reordered.
                            key(item.id) {
                                CardItemComposable(
                                    item,
                                    false,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = {
                                        router.navigateToCardDeeplink(
                                            item,
                                            viewModel.promoCodeItem
                                        )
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

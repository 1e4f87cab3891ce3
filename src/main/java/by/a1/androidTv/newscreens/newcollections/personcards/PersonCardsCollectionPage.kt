/*
 * Shows the person-cards collection screen: it gets a PersonCardsCollectionViewModel built from
 * the screen data and passes it to BaseCollectionPage with a test tag.
 */
package by.a1.androidTv.newscreens.newcollections.personcards

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.newscreens.newcollections.base.BaseCollectionPage
import by.a1.androidTv.newscreens.newcollections.personcards.viewmodel.PersonCardsCollectionViewModel
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

/**
 * Страница коллекции карточек персоны.
 * Использует PersonCardsCollectionViewModel и базовую страницу коллекции.
 */
@Composable
fun PersonCardsCollectionPage(data: SingleCollectionScreenData?) {
    // The factory only runs when no view model of this type exists yet for the current owner, so
    // recompositions with different data keep the first instance and its data.
    val viewModel = viewModel<PersonCardsCollectionViewModel> {
        // Фабрика создаёт экземпляр viewModel с переданными data.
        PersonCardsCollectionViewModel(data = data)
    }

    BaseCollectionPage(
        viewModel = viewModel,
        modifier = Modifier.testTag("person_cards_collection_page"),
    )
}

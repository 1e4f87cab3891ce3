package by.a1.androidTv.newscreens.newcollections.personcards.viewmodel

import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel
import by.a1.androidTv.newscreens.newcollections.personcards.state.PersonCardsCollectionState
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

import toothpick.ktp.KTP

/**
 * ViewModel коллекции карточек персоны.
 * Загружает карточки конкретной персоны через CardsUseCase.loadPersonCardsPage().
 * Данные (personId, contentTypes, cardsContext) берутся из data: SingleCollectionScreenData.
 */
class PersonCardsCollectionViewModel(
    private val data: SingleCollectionScreenData?,
) : BaseCollectionPageViewModel<PersonCardsCollectionState>() {

    private val scope = KTP.openRootScope()

    /**
     * Resolved from the root scope on first use in fetchCards, not when the ViewModel is built.
     */
    private val configUseCase: ConfigUseCase by lazy {
        scope.getInstance(ConfigUseCase::class.java, null)
    }

    override fun createInitialState(): PersonCardsCollectionState {
        return PersonCardsCollectionState()
    }

    /**
     * Загрузить карточки персоны.
     * Извлекает personId, contentTypes и cardsContext из data.pageType (PersonCards),
     * получает cardsDisplaySettings из ConfigUseCase и делегирует загрузку в CardsUseCase.loadPersonCardsPage().
     * При ошибке возвращает пустой список.
     */
    override suspend fun fetchCards(offset: Int, limit: Int): List<CardItem> {
        // With null data or a non-PersonCards page type, no request is made and the page gets no
        // cards.
        val pageType = data?.pageType as? CardsScreenTypes.PersonCards ?: return emptyList()

        val cardsDisplaySettings = configUseCase.findCardLayoutSettings(pageType.cardsContext)

        // Only the first emitted Result is used. Later emissions of the flow are ignored.
        val result = cardsUseCase.loadPersonCardsPage(
            personId = pageType.personId,
            contentTypes = pageType.contentTypes,
            sourceScreen = pageType.cardsContext.value,
            cardsDisplaySettings = cardsDisplaySettings,
            offset = offset,
            limit = limit,
        ).first()

        // A failure looks the same as a person with no cards. Both give an empty list, and hasMore
        // then ends up false.
        return when (result) {
            is Result.Success -> result.data
            is Result.Failure -> emptyList()
        }
    }

    override suspend fun fetchInitialCards() {
        val cards = loadCardsWithMutations(offset = 0, limit = pageSize)

        // A full page means more may follow. With pageSize 20 and exactly 20 cards, hasMore is
        // true, and the next page comes back empty.
        pageState.update { currentState ->
            currentState.copy(
                title = data?.title,
                cards = cards,
                isLoading = false,
                hasMore = cards.size >= pageSize,
            )
        }
    }

    /**
     * Объединить текущую CardItem с обновлёнными данными после мутации.
     * Берёт mutatedCard, сохраняя поля title и subtitle из currentCard.
     */
    override fun mergeCardItem(currentCard: CardItem, mutatedCard: CardItem): CardItem {
        // All fields come from mutatedCard except title and subtitle, which keep their displayed
        // values.
        return mutatedCard.copy(
            title = currentCard.title,
            subtitle = currentCard.subtitle,
        )
    }
}

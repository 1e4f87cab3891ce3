/*
 * Fetches a competition by id from the injected repository.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition

import by.a1.common.content.sport.CompetitionRepository
import toothpick.InjectConstructor

@InjectConstructor
class CompetitionUseCase(
    private val competitionRepository: CompetitionRepository,
){
    suspend fun getCompetition(
        id: String
    ) = competitionRepository.getCompetition(
        id = id,
    )
}

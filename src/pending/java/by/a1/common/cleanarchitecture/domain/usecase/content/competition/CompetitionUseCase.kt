/*
 * Fetches a competition by id from the injected repository and returns whatever `coServiceCall`
 * makes of the repository's result.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition

import toothpick.InjectConstructor
import unnamed.CompetitionRepository
import unnamed.coServiceCall

@InjectConstructor
class CompetitionUseCase(
    private val competitionRepository: CompetitionRepository,
){
    suspend fun getCompetition(
        id: String
    ) = competitionRepository.getCompetition(
        id = id,
    ).coServiceCall()
}

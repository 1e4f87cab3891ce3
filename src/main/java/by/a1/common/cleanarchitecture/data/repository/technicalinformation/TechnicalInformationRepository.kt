/*
 * Repository contract for sending technical information and fetching the speed-test link, with
 * each result delivered as a Flow of the network Result wrapper.
 */
package by.a1.common.cleanarchitecture.data.repository.technicalinformation

import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationSpeedtestLinkData
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationStatus
import by.a1.common.cleanarchitecture.network.result.Result
import kotlinx.coroutines.flow.Flow

interface TechnicalInformationRepository {

    /**
     * Takes the domain TechnicalInformation rather than the API's TechnicalInformationPostData
     * body type.
     */
    suspend fun sendInformation(information: TechnicalInformation): Flow<Result<TechnicalInformationStatus>>
    suspend fun getSpeedTestLink(): Flow<Result<TechnicalInformationSpeedtestLinkData>>

}

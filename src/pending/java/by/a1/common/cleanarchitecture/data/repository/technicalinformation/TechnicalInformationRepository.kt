package by.a1.common.cleanarchitecture.data.repository.technicalinformation

import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation

interface TechnicalInformationRepository {

    suspend fun sendInformation(technicalInformation: TechnicalInformation): RemoteResult<Unit>
    /**
     * Yields only the link string, not the whole speedtest response.
     */
    suspend fun getSpeedTestLink(): RemoteResult<String>

}

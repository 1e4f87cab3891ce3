/*
 * Maps a nullable status response to a domain status whose two fields are never null.
 */
package by.a1.common.cleanarchitecture.data.mapper.technicalinformation

import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationStatusResponse
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationStatus
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class TechnicalInformationStatusMapper :
    MapperWithNull<TechnicalInformationStatus, TechnicalInformationStatusResponse> {

    /**
     * A null response or a missing field yields an empty string for status and idNum alike.
     */
    override fun map(response: TechnicalInformationStatusResponse?) =
        TechnicalInformationStatus(
            status = response?.status ?: "",
            idNum = response?.idNum ?: ""
        )

}

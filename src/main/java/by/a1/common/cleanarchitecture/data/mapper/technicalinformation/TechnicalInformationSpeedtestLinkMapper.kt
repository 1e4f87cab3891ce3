/*
 * Maps the speedtest link response to its domain model field by field, keeping the data as it
 * came.
 */
package by.a1.common.cleanarchitecture.data.mapper.technicalinformation

import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationSpeedtestLinkResponse
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationSpeedtestLinkData
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class TechnicalInformationSpeedtestLinkMapper :
    MapperWithNull<TechnicalInformationSpeedtestLinkData, TechnicalInformationSpeedtestLinkResponse> {

    /**
     * Nothing is defaulted: a null response or a missing field gives null in the result, unlike
     * the status mapper, which uses empty strings.
     */
    override fun map(response: TechnicalInformationSpeedtestLinkResponse?) =
        TechnicalInformationSpeedtestLinkData(
            idNum = response?.idNum,
            timeLeft = response?.timeLeft,
            link = response?.link
        )

}

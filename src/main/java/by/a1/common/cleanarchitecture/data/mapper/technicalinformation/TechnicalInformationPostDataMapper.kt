/*
 * Turns a TechnicalInformation entity into the post body sent to the server. The class holds no
 * state and needs no dependencies, so one instance can serve any number of calls. Nullability is
 * passed through as it stands, so the entity's types decide what the body may hold.
 */
package by.a1.common.cleanarchitecture.data.mapper.technicalinformation

import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationPostData
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationConnectionType
import by.a1.common.cleanarchitecture.helper.selectEnumString
import by.a1.common.cleanarchitecture.mapper.MapperToResponse
import toothpick.InjectConstructor

/**
 * Only reverseMap is declared here, and it builds a new post object on each call.
 */
@InjectConstructor
class TechnicalInformationPostDataMapper :
    MapperToResponse<TechnicalInformation, TechnicalInformationPostData> {

    /**
     * Fields are copied one to one, except connectionType, which is sent as its value string.
     */
    fun reverseMap(entity: TechnicalInformation) = TechnicalInformationPostData(
        login = entity.login,
        msisdn = entity.msisdn,
        appVersion = entity.appVersion,
        connectionType = entity.connectionType.selectEnumString(TechnicalInformationConnectionType::value),
        device = entity.device,
        deviceId = entity.deviceId,
        osVersion = entity.osVersion,
        isRooted = entity.isRooted,
        playerType = entity.playerType,
        playerVersion = entity.playerVersion,
        ipAddress = entity.ipAddress,
        deviceTimeUnix = entity.deviceTimeUnix,
        netDownloadSpeed = entity.netDownloadSpeed,
        netPing = entity.netPing,
        netJitter = entity.netJitter,
        entryTimeUnix = entity.entryTimeUnix,
        has4k = entity.has4k
    )

}

package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.IotModel
import kotlinx.serialization.Serializer

/**
 * Unknown model keys decode to UNDEFINED instead of throwing.
 */
@Serializer(forClass = IotModel::class)
object IotModelSerializer :
    EnumSerializer<IotModel>(IotModel.values(), IotModel.UNDEFINED)

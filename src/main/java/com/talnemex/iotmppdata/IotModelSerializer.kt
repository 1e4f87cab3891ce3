package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.IotModel

/**
 * Unknown model keys decode to UNDEFINED instead of throwing.
 */
object IotModelSerializer :
    EnumSerializer<IotModel>(IotModel.values(), IotModel.UNDEFINED)

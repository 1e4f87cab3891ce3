/*
 * Declares the internal contract for a user manager: authorization and MQTT online state, flows of
 * screens, rooms and widgets, asset icon URLs, and suspending sign-in calls.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.IotUserItem
import com.talnemex.iotmppdata.data.RoomItem
import com.talnemex.iotmppdata.data.Screen
import com.talnemex.iotmppdata.data.Widget
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface IotUserManagerInterface {
    val isAuthorized: Boolean
    /**
     * Being a StateFlow, it always holds a current online value that collectors receive first.
     */
    val isMqttOnline: StateFlow<Boolean>
    val screens: Flow<List<Screen>>
    val rooms: Flow<List<RoomItem>>

    fun getWidgets(roomId: String?): Flow<List<Widget>>

    fun getAssetIconUrl(id: String): String

    suspend fun signIn(item: IotUserItem)
    suspend fun signInOrUp(item: IotUserItem)

}

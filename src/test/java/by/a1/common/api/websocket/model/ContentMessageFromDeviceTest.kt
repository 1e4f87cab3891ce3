package by.a1.common.api.websocket.model

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice as TvContentMessageFromDevice
import com.talnemex.common.api.websocket.model.Device as TvDevice

/** Content shared from another device is Serializable (its Content type says so) with its sender set, on the phone and the TV. */
class ContentMessageFromDeviceTest {

    @Test
    fun sharedContentWithItsSenderIsSerialized() {
        val phone = ContentMessageFromDevice("m-1", "Movie", "", "MOVIES", Device("d-1", "Phone", Device.DeviceState.ACTIVE, "p-1", "Owner", "mobile"))
        val tv = TvContentMessageFromDevice("m-1", "Movie", "", "MOVIES", TvDevice("d-1", "Phone", TvDevice.DeviceState.ACTIVE, "p-1", "mobile"))
        for (message in listOf(phone, tv)) {
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(message) } }.toByteArray()
            assertEquals(message, ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() })
        }
    }
}

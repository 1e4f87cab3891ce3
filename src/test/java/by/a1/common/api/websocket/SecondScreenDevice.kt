package by.a1.common.api.websocket

import by.a1.common.awaitMain
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import ua.naiksoftware.stomp.Stomp

/**
 * Test helper: another device of [account] on the stand-in second-screen server (stubs/screenshare), driven by the
 * test over the code's own WebSocket address, as a phone or TV of the same account is.
 */
class SecondScreenDevice(private val account: String, val id: String, name: String, deviceType: String) {
    private val client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "wss://bigscreen.media.example/ws")
    private val device = JsonObject().apply {
        addProperty("id", id)
        addProperty("name", name)
        addProperty("deviceType", deviceType)
    }

    /** The messages that reached this device, oldest first. */
    val received = CopyOnWriteArrayList<JsonObject>()

    init {
        client.connect()
        awaitMain { client.isConnected }
        client.topic("/user/exchange/private-message").subscribe { received.add(JsonParser.parseString(it.payload).asJsonObject) }
        send("addUser", JsonObject().apply { addProperty("type", "JOIN"); add("deviceSender", device); addProperty("idAccount", account) })
    }

    /** The account's devices as the server last listed them, by id. */
    fun devices(): Map<String, JsonObject> = received.lastOrNull { it["content"].asJsonObject["type"].asString == "DEVICES" }
        ?.get("content")?.asJsonObject?.getAsJsonArray("message").orEmpty().associate { it.asJsonObject["id"].asString to it.asJsonObject }

    /** The content of the messages of [type] (CONTENT, MESSAGE) that reached this device. */
    fun contents(type: String): List<JsonObject> = received.map { it["content"].asJsonObject }
        .filter { it["type"].asString == type }.map { JsonParser.parseString(it["message"].asString).asJsonObject }

    /** Sends [content] to the device [receiverId] through the server's [action] (sendMessage, sendContentMessage). */
    fun sendTo(receiverId: String, action: String, content: JsonObject) = send(action, JsonObject().apply {
        addProperty("type", "EXCHANGE")
        add("deviceSender", device)
        add("deviceReceive", JsonObject().apply { addProperty("id", receiverId) })
        addProperty("idAccount", account)
        addProperty("content", content.toString())
    })

    private fun send(action: String, message: JsonObject) = client.send("/voka-proxy/exchange.$action", message.toString()).blockingAwait()

    fun close() = client.disconnect()

    private fun com.google.gson.JsonArray?.orEmpty() = this?.toList() ?: emptyList()
}

/**
 * Test helper: has the stand-in backend started after it serve the generic config with screen sharing enabled (a copy
 * of its data with `screen_sharing_enabled` true), as a server whose product has it on does.
 */
fun serveScreenSharingEnabled() {
    val data = Files.createTempDirectory("backend-data")
    Files.list(Paths.get("stubs/backend/data")).forEach { Files.copy(it, data.resolve(it.fileName)) }
    val configs = data.resolve("configs.json")
    Files.writeString(configs, Files.readString(configs).replace("\"screen_sharing_enabled\": false", "\"screen_sharing_enabled\": true"))
    System.setProperty("stubs.backend.data", data.toString())
}

// Stand-in for the STOMP client library's connection event (see ua/naiksoftware/stomp/Stomp.kt).
package ua.naiksoftware.stomp.dto

class LifecycleEvent(
    val type: Type,
    val exception: Throwable? = null,
    val message: String? = null,
) {
    enum class Type { OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT }
}

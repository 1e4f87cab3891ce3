// Stand-in for the STOMP client library's frame (see ua/naiksoftware/stomp/Stomp.kt).
package ua.naiksoftware.stomp.dto

class StompMessage(
    val command: String,
    val headers: Map<String, String>,
    val payload: String?,
) {
    fun findHeader(key: String): String? = headers[key]

    /** The frame as sent on the wire, ended by NUL; legacy whitespace adds two line feeds after the body. */
    fun compile(legacyWhitespace: Boolean): String = buildString {
        append(command).append('\n')
        headers.forEach { (key, value) -> append(key).append(':').append(value).append('\n') }
        append('\n')
        if (payload != null) {
            append(payload)
            if (legacyWhitespace) append("\n\n")
        }
        append('\u0000')
    }

    override fun toString(): String = "StompMessage{command=$command, headers=$headers, payload=$payload}"

    companion object {
        /** Reads one frame; a line feed alone (a heart-beat) gives null. */
        fun from(data: String): StompMessage? {
            val frame = data.trimStart('\n', '\r').substringBefore('\u0000')
            if (frame.isBlank()) return null
            val head = frame.substringBefore("\n\n")
            val body = frame.substringAfter("\n\n", "")
            val lines = head.split('\n').map { it.trimEnd('\r') }
            val headers = lines.drop(1).filter { ':' in it }
                .associate { it.substringBefore(':') to it.substringAfter(':') }
            return StompMessage(lines.first(), headers, body.ifEmpty { null })
        }
    }
}

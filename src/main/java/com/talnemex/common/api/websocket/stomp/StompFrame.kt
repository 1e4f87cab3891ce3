/*
 * Models a STOMP frame and converts between its wire text and a command, header map and body.
 * parse strips trailing NULs, splits headers from body at the first blank line, maps the first
 * line through parseCommand and reads "key:value" lines, while toRawString writes the same layout
 * back and ends it with a NUL.
 */
package com.talnemex.common.api.websocket.stomp

data class StompFrame(
    val command: StompCommand,
    val headers: Map<String, String> = emptyMap(),
    val body: String = ""
) {
    companion object {
        fun parse(raw: String): StompFrame {
            // Removing the terminator keeps the NUL out of the parsed body.
            val trimmed = raw.trimEnd('\u0000')
            val separator = trimmed.indexOf("\n\n")
            // With no blank line only the command is read, so "CONNECTED\nversion:1.2" gives
            // CONNECTED with no headers.
            if (separator == -1) {
                val header = trimmed.split('\n', limit = 2)[0].trim()
                return StompFrame(parseCommand(header), emptyMap(), "")
            }

            val headerSection = trimmed.substring(0, separator)
            val bodySection = if (separator + 2 < trimmed.length) trimmed.substring(separator + 2) else ""

            val lines = headerSection.split('\n')
            val commandLine = lines[0].trim()
            val commandEnum = parseCommand(commandLine)

            val headerMap = mutableMapOf<String, String>()
            for (i in 1 until lines.size) {
                val line = lines[i]
                val colonIndex = line.indexOf(':')
                // Skips lines with no colon or an empty key; the value keeps everything after the
                // first colon ("a:b:c" gives a to "b:c"), and a repeated key keeps its last value.
                if (colonIndex > 0) {
                    val key = line.substring(0, colonIndex)
                    val value = line.substring(colonIndex + 1)
                    headerMap[key] = value
                }
            }

            return StompFrame(commandEnum, headerMap, bodySection)
        }

        // Unknown commands are treated as ERROR
        fun parseCommand(commandStr: String): StompCommand {
            return try {
                // Uppercasing lets "send" match SEND.
                StompCommand.valueOf(commandStr.uppercase())
            } catch (e: IllegalArgumentException) {
                StompCommand.ERROR
            }
        }
    }

    fun toRawString(): String {
        val sb = StringBuilder()
        sb.append(command.name)
        sb.append('\n')
        for ((k, v) in headers) {
            sb.append(k)
            sb.append(':')
            sb.append(v)
            sb.append('\n')
        }
        // parse depends on this blank line to find where the body starts.
        sb.append('\n')
        sb.append(body)
        sb.append('\u0000')
        return sb.toString()
    }
}

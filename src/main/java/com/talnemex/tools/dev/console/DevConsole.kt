package com.talnemex.tools.dev.console

/**
 * The developer console: a query that starts with "#" names a registered command, the words after
 * it are its arguments (search fields and the "command/{id}" deeplink pass such queries).
 */
class DevConsole private constructor() {

    fun interface Command {
        fun execute(args: List<String>)
    }

    private val commands = HashMap<String, Command>()

    fun registerCommand(name: String, command: Command) = apply { commands[name] = command }

    /**
     * True when the query was a known command and ran; any other text is left to the caller.
     */
    fun processCommand(query: String?): Boolean {
        if (query == null || !query.startsWith("#")) return false
        val words = query.substring(1).trim().split(Regex("\\s+"))
        val command = commands[words.first()] ?: return false
        command.execute(words.drop(1))
        return true
    }

    companion object {
        private val instance = DevConsole()

        @JvmStatic
        fun getInstance() = instance
    }
}

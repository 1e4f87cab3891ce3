package com.talnemex.tools.dev.console;

import java.util.HashMap;

/**
 * Developer console: a text "#name argument" (typed as a search query, or a "command/{id}" deep
 * link) runs the command registered under that name with the rest of the text as its argument.
 */
public class DevConsole {
    private static final String COMMAND_PREFIX = "#";

    private static DevConsole sInstance;

    private final HashMap<String, DevCommand> mCommands = new HashMap<>();

    public static synchronized DevConsole getInstance() {
        if (sInstance == null) {
            sInstance = new DevConsole();
        }
        return sInstance;
    }

    public DevConsole registerCommand(final String name, final DevCommand command) {
        mCommands.put(name, command);
        return this;
    }

    /**
     * Returns true when the text named a registered command, which then ran; any other text is
     * left to the caller.
     */
    public boolean processCommand(final String text) {
        if (text == null || !text.startsWith(COMMAND_PREFIX)) {
            return false;
        }
        final String[] parts = text.substring(COMMAND_PREFIX.length()).trim().split("\\s+", 2);
        final DevCommand command = mCommands.get(parts[0]);
        if (command == null) {
            return false;
        }
        command.execute(parts.length > 1 ? parts[1] : "");
        return true;
    }
}

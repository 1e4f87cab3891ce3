package com.talnemex.tools.dev.console;

/**
 * A command of the developer console; the description says what it does.
 */
public abstract class DevCommand {
    private final String mDescription;

    protected DevCommand(final String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public abstract void execute(String argument);
}

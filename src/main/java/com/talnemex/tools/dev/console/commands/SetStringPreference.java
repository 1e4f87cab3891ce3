package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.dev.console.DevCommand;
import com.talnemex.tools.preferences.StringPreference;

/**
 * Stores the argument in the preference; an empty argument resets it to its default.
 */
public class SetStringPreference extends DevCommand {
    private final StringPreference mPreference;

    public SetStringPreference(final StringPreference preference, final String description) {
        super(description);
        mPreference = preference;
    }

    @Override
    public void execute(final String argument) {
        mPreference.setValue(argument.isEmpty() ? null : argument);
    }
}

package com.talnemex.tools.dev.console.commands;

import android.webkit.URLUtil;

import com.talnemex.tools.preferences.StringPreference;

/**
 * Stores the argument in the preference when it is an http(s) address; an empty argument resets
 * it to its default, anything else is ignored.
 */
public class SetUrl extends SetStringPreference {

    public SetUrl(final StringPreference preference, final String description) {
        super(preference, description);
    }

    @Override
    public void execute(final String argument) {
        if (argument.isEmpty() || URLUtil.isNetworkUrl(argument)) {
            super.execute(argument);
        }
    }
}

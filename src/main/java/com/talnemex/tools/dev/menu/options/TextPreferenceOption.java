package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.preferences.StringPreference;

/**
 * Edits a string preference; an empty value resets it to its default.
 */
public class TextPreferenceOption extends EditableTextOption {
    private final StringPreference mPreference;

    public TextPreferenceOption(final int titleRes, final StringPreference preference) {
        super(titleRes);
        mPreference = preference;
    }

    @Override
    public String getValue() {
        return mPreference.getValue();
    }

    @Override
    public void setValue(final String value) {
        mPreference.setValue(value.isEmpty() ? null : value);
    }
}

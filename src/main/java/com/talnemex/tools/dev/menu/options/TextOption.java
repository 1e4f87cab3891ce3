package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.dev.menu.DevOption;

/**
 * A read-only row: a title and a text.
 */
public abstract class TextOption extends DevOption {

    public TextOption(final int titleRes) {
        super(titleRes);
    }

    public abstract String getText();

    @Override
    public int getType() {
        return TYPE_TEXT;
    }
}

package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.dev.menu.DevOption;

/**
 * A row with a switch.
 */
public abstract class EditableBooleanOption extends DevOption {

    public EditableBooleanOption(final int titleRes) {
        super(titleRes);
    }

    public abstract boolean getValue();

    public abstract void setValue(boolean value);

    @Override
    public int getType() {
        return TYPE_EDITABLE_BOOLEAN;
    }
}
